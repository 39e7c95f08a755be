package com.ralvirex.premiumapp3.events;

import android.os.Bundle;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.utils.DownloadQueue;

public class EVENT_APP_PREFERENCES_DOWNLOADED {
    private final Bundle mBundle;
    private int mTotalDownloadItems;
    private int mDownloadProgress;

    /**
     * With a bundle (the preferences acknowledgement) the download counters are read from the
     * queue first and the event then posts itself. The null bundle used by the Prefs producer
     * makes an invalid event that reads nothing and posts nothing.
     */
    public EVENT_APP_PREFERENCES_DOWNLOADED(Bundle bundle) {
        mBundle = bundle;
        if (bundle != null) {
            mTotalDownloadItems = DownloadQueue.getInstance().getTotalDownloadItems();
            mDownloadProgress = DownloadQueue.getInstance().getDownloadProgress();
            ApplicationInstance.mBus.post(this);
        }
    }

    public boolean isEventValid() {
        return mBundle != null;
    }

    public int getTotalDownloadItems() {
        return mTotalDownloadItems;
    }

    public int getDownloadProgress() {
        return mDownloadProgress;
    }
}
