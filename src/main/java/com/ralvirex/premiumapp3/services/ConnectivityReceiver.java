package com.ralvirex.premiumapp3.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_CONNECTIVITY_CHANGE;
import com.ralvirex.premiumapp3.utils.Utility;

/**
 * Posts EVENT_CONNECTIVITY_CHANGE with the current network state on every connectivity broadcast.
 * Registered at run time for ConnectivityManager.CONNECTIVITY_ACTION (a manifest entry no longer
 * receives it); the broadcast is sticky, so registering also reports the present state.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = Utility.isNetworkConnectionAvailable();
        Debug.info("connected = " + connected);
        ApplicationInstance.mBus.post(new EVENT_CONNECTIVITY_CHANGE(connected));
    }
}
