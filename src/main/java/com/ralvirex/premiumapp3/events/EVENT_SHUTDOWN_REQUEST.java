/*
 * Event type with no methods, only a package-private int field.
 */
package com.ralvirex.premiumapp3.events;

public class EVENT_SHUTDOWN_REQUEST {
    int placeholder;

}
