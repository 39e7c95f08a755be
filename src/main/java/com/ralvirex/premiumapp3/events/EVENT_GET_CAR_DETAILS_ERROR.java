package com.ralvirex.premiumapp3.events;

public class EVENT_GET_CAR_DETAILS_ERROR {

    /**
     * Not posted on construction; returned by getEventTypeError and posted by BusinessLogic.
     */
    public EVENT_GET_CAR_DETAILS_ERROR() {
    }
}
