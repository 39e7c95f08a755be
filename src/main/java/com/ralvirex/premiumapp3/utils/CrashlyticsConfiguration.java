/*
 * Reads the app's manifest meta-data once, in the constructor, and keeps only whether the key
 * entry is present and non-empty.
 */
package com.ralvirex.premiumapp3.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Crash reporting is enabled when the manifest carries a Fabric API key (meta-data io.fabric.ApiKey).
 */
public class CrashlyticsConfiguration {

    private static final String API_KEY = "io.fabric.ApiKey";

    private final boolean mIsEnabled;

    public CrashlyticsConfiguration(Context context) {
        String apiKey = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application element declares no meta-data entries.
            Bundle metaData = info.metaData;
            if (metaData != null) {
                apiKey = metaData.getString(API_KEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no key
        }
        // A missing package, an absent bundle, an absent key or an empty string all leave crash
        // reporting disabled.
        mIsEnabled = !TextUtils.isEmpty(apiKey);
    }

    public boolean getIsEnabled() {
        return mIsEnabled;
    }
}
