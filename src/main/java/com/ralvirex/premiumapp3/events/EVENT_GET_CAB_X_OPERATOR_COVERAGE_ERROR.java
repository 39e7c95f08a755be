/*
 * Carries no data: the coverage argument is ignored and the constructor posts nothing.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.GetCabXOperatorCoverage;

public class EVENT_GET_CAB_X_OPERATOR_COVERAGE_ERROR {

    public EVENT_GET_CAB_X_OPERATOR_COVERAGE_ERROR(GetCabXOperatorCoverage coverage) {
    }
}
