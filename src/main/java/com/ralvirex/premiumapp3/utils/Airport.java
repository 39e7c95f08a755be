package com.ralvirex.premiumapp3.utils;

/**
 * A pickup airport row: its display name and code. The code "MORE" marks the row that expands the
 * short list.
 */
public class Airport {

    private String mAirport;
    private String mCode;

    public Airport(String airport, String code) {
        mAirport = airport;
        mCode = code;
    }

    public String getAirport() {
        return mAirport;
    }

    public String getCode() {
        return mCode;
    }
}
