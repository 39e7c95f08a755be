// Stand-in for the JudoPay SDK (billing): the stored card named in a receipt (token, end date "MMYY", last four digits, card type).
package com.judopay.model;

public final class CardToken {

    private final String mToken;
    private final String mEndDate;
    private final String mLastFour;
    private final int mType;

    CardToken(String token, String endDate, String lastFour, int type) {
        mToken = token;
        mEndDate = endDate;
        mLastFour = lastFour;
        mType = type;
    }

    public String getToken() {
        return mToken;
    }

    public String getEndDate() {
        return mEndDate;
    }

    public String getLastFour() {
        return mLastFour;
    }

    public int getType() {
        return mType;
    }
}
