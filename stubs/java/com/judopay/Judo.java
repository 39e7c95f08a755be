// Stand-in for the JudoPay SDK (billing): keeps the API credentials and settings; no payment service is reached.
package com.judopay;

public final class Judo {

    private static String sApiToken;
    private static String sApiSecret;
    private static int sEnvironment;
    private static boolean sAvsEnabled;

    private Judo() {
    }

    /** environment: 1 for the sandbox, 0 for live. */
    public static synchronized void setup(String apiToken, String apiSecret, int environment) {
        sApiToken = apiToken;
        sApiSecret = apiSecret;
        sEnvironment = environment;
    }

    public static synchronized void setAvsEnabled(boolean avsEnabled) {
        sAvsEnabled = avsEnabled;
    }
}
