// Stand-in for Firebase Instance ID: hands out a push token per sender and scope that stays the same for this install (kept in the app's SharedPreferences).
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvirex.premiumapp3.ApplicationInstance;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFERENCES = "com.google.firebase.iid";
    private static FirebaseInstanceId sInstance;

    private final SharedPreferences mPreferences;

    private FirebaseInstanceId(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** Needs the application to have been created, as the SDK needs its default app. */
    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null) {
            Context context = ApplicationInstance.getContext();
            if (context == null) {
                throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
            }
            sInstance = new FirebaseInstanceId(context.getApplicationContext());
        }
        return sInstance;
    }

    /** The token for authorizedEntity (the sender id) and scope, made on first request and kept. */
    public synchronized String getToken(String authorizedEntity, String scope) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty() || scope == null || scope.isEmpty()) {
            throw new IOException("INVALID_PARAMETERS");
        }
        String key = "token|" + authorizedEntity + "|" + scope;
        String token = mPreferences.getString(key, null);
        if (token == null) {
            token = getId() + ":" + UUID.randomUUID().toString().replace("-", "");
            if (!mPreferences.edit().putString(key, token).commit()) {
                throw new IOException("SERVICE_NOT_AVAILABLE");
            }
        }
        return token;
    }

    private String getId() {
        String id = mPreferences.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 11);
            mPreferences.edit().putString("id", id).commit();
        }
        return id;
    }
}
