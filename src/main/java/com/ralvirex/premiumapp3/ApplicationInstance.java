/*
 * Application subclass that runs first when the process starts. It registers itself on a shared
 * main-thread event bus, publishes itself as the global context, optionally starts crash
 * reporting, creates the app-wide singletons, and times the whole startup. Other classes reach the
 * context through getContext and the bus through mBus, so both must be ready before those classes
 * use them. JudoPay setup waits until a UI state event other than BOOTSTRAP arrives on the bus.
 */
package com.ralvirex.premiumapp3;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.multidex.MultiDexApplication;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_UI_STATE_RESPONSE;
import com.ralvirex.premiumapp3.feed.UserProfile;
import com.ralvirex.premiumapp3.services.BusinessLogic;
import com.ralvirex.premiumapp3.services.ConnectivityReceiver;
import com.ralvirex.premiumapp3.utils.CrashlyticsConfiguration;
import com.ralvirex.premiumapp3.utils.DownloadQueue;
import com.ralvirex.premiumapp3.utils.LocationClient;
import com.ralvirex.premiumapp3.utils.MainThreadBus;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;

import io.fabric.sdk.android.Fabric;

public class ApplicationInstance extends MultiDexApplication {

    /**
     * Set in onCreate and null until then; getContext logs that case but still returns null.
     */
    public static Context mInstance;
    public static MainThreadBus mBus = new MainThreadBus(ThreadEnforcer.MAIN);
    
    private Settings mSettings;
    private DownloadQueue mDownloadQueue;

    @Override
    public void onCreate() {
        Debug.info();

        // Taken before super.onCreate, so the logged time covers every startup step.
        long startupTime = Debug.StopWatchStart();

        super.onCreate();

        ApplicationInstance.mBus.register(this);

        // Must come before the singleton lookups below, because helpers such as DatabaseAdapter
        // read the context through getContext.
        mInstance = this;

        if (new CrashlyticsConfiguration(getApplicationContext()).getIsEnabled()) {
            Fabric.with(this, new Answers(), new Crashlytics());

            Crashlytics.setString("AGENT_ID", BuildConfig.AGENT_ID);
            Crashlytics.setString("FLAVOR", BuildConfig.FLAVOR);

            UserProfile userProfile = UserProfile.getInstance();

            // User details are attached only when a user id above zero is stored, so signed-out
            // sessions report no identity.
            if (userProfile.getUserId() > 0) {
                Crashlytics.setUserIdentifier(String.valueOf(userProfile.getUserId()));
                Crashlytics.setUserEmail(userProfile.getUserName());
                Crashlytics.setUserName(userProfile.getFullName());
            }

            Debug.info("userId = " + UserProfile.getInstance().getUserName());
        }

        LocationClient.getInstance();

        Prefs.getInstance(this);

        // initialise the settings class
        mSettings = Settings.getInstance();
        
        mDownloadQueue = DownloadQueue.getInstance();

        registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        Debug.StopWatchStop("application init took ", startupTime);
    }
    
    public static Context getContext(){
        if(mInstance == null)
            Debug.info("bad context");
        
        return mInstance;
    }

    @Subscribe
    public void handleUIStateResponse(EVENT_UI_STATE_RESPONSE UIStateResponse) {
        // Runs on every non-BOOTSTRAP state event, so initialisation may repeat as the state
        // changes.
        if (UIStateResponse.getUIState() != BusinessLogic.UI_STATE.BOOTSTRAP) {
            // initialize JudoPay
            Utility.judoPayInitialise();
        }
    }

}
