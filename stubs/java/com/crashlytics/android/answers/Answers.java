// Stand-in for Crashlytics Answers: keeps the logged analytics events in memory; nothing is sent.
package com.crashlytics.android.answers;

import android.util.Log;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

import java.util.ArrayList;
import java.util.List;

public class Answers extends Kit {

    private static final String TAG = "Answers";
    private static Answers sFallback;

    private final List<AnswersEvent<?>> mEvents = new ArrayList<>();

    /** The kit given to Fabric.with, or one kept here when Fabric was not started. */
    public static synchronized Answers getInstance() {
        Answers answers = Fabric.getKit(Answers.class);
        if (answers == null) {
            if (sFallback == null) {
                sFallback = new Answers();
            }
            answers = sFallback;
        }
        return answers;
    }

    public void logLogin(LoginEvent event) {
        log(event);
    }

    public void logPurchase(PurchaseEvent event) {
        log(event);
    }

    public void logCustom(CustomEvent event) {
        log(event);
    }

    private synchronized void log(AnswersEvent<?> event) {
        mEvents.add(event);
        Log.d(TAG, "logged " + event);
    }
}
