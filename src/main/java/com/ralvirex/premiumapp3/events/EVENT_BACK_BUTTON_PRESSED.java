package com.ralvirex.premiumapp3.events;

public class EVENT_BACK_BUTTON_PRESSED {

    /**
     * Not posted on construction; the caller posts it.
     */
    public EVENT_BACK_BUTTON_PRESSED() {
    }
}
