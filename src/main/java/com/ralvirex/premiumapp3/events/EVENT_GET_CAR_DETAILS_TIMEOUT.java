package com.ralvirex.premiumapp3.events;

public class EVENT_GET_CAR_DETAILS_TIMEOUT {

    /**
     * Not posted on construction; returned by getEventTypeTimeout and posted by BusinessLogic.
     */
    public EVENT_GET_CAR_DETAILS_TIMEOUT() {
    }
}
