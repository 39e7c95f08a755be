// Stand-in for the JudoPay SDK (billing): adds this device's identity (id, maker, model, OS, clock) to a payment request's data.
package com.judopay.shield;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

public class JudoShield {

    public void addRequestShieldData(Context context, JSONObject request) {
        try {
            request.put("deviceIdentifier", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            request.put("manufacturer", Build.MANUFACTURER);
            request.put("model", Build.MODEL);
            request.put("osVersion", Build.VERSION.RELEASE);
            request.put("deviceTime", System.currentTimeMillis());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
