// Stand-in for Crashlytics: keeps the user details, keys and logged exceptions in memory; nothing is reported.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";
    private static final Map<String, String> sKeys = new HashMap<>();
    private static final List<Throwable> sExceptions = new ArrayList<>();

    public static synchronized void setString(String key, String value) {
        sKeys.put(key, value);
    }

    /**
     * Unlike Crashlytics, which keeps user id, name and email apart from custom keys, this stub
     * stores them in the same map as setString.
     */
    public static synchronized void setUserIdentifier(String identifier) {
        sKeys.put("com.crashlytics.android.core.CrashlyticsCore.USER_ID", identifier);
    }

    public static synchronized void setUserName(String name) {
        sKeys.put("com.crashlytics.android.core.CrashlyticsCore.USER_NAME", name);
    }

    public static synchronized void setUserEmail(String email) {
        sKeys.put("com.crashlytics.android.core.CrashlyticsCore.USER_EMAIL", email);
    }

    public static synchronized void logException(Throwable throwable) {
        sExceptions.add(throwable);
        Log.w(TAG, "logged exception", throwable);
    }
}
