package com.ralvirex.premiumapp3.events;

/**
 * Only its class name is used, as the key of the merged search list, and DataManagement calls its
 * handler directly with null.
 */
public class EVENT_ADDRESS_PLACE_REFRESH_REQUEST {
}
