package com.ralvirex.premiumapp3;

/**
 * Running totals of API call times, stored in the preferences as JSON.
 */
public class PrefsAPICallTimers {

    public enum API_STORAGE_CMD {
        GET_MAP_MARKERS
    }

    // running total of the map markers call times, in ms, as text
    public String GET_MAP_MARKERS;

    public int mapMarkersNumberOfSamples;
}
