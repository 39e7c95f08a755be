/*
 * Shared helpers for feed request classes. They put fixed client application and agent
 * identifiers, and the current user's token, into a Bundle under the keys in MetaData. Each helper
 * writes into the Bundle it is given and returns that same Bundle, so the calls can be chained.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Bundle;

import com.ralvirex.premiumapp3.services.MessageTypes;

public class BaseClass {
    protected static Bundle getDefaults(Bundle b) {
        b.putString(MetaData.CLIENT_APPLICATION, "ExampleTaxisPremiumAppV3_0000_1");
        b.putString(MetaData.AGENT_ID, "YOUR_AGENT_ID");
        return b;
    }

    protected static Bundle getToken(Bundle b) {
        b.putString(MetaData.TOKEN, UserProfile.getInstance().getToken());
        return b;
    }

    /**
     * Returns null unless a subclass overrides it.
     */
    public MessageTypes.InternalMessages getErrorMessage() {
        return null;
    }

    public static class MetaData {
        public static String CLIENT_APPLICATION = "clientApplication";
        public static String AGENT_ID           = "agentId";
        public static String TOKEN              = "token";
    }
}
