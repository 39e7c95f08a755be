package com.ralvirex.premiumapp3.utils;

import android.content.Context;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.feed.AppPreferences;
import com.ralvirex.premiumapp3.feed.DownloadInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The image preferences (stage 2 and 3) to download during the bootstrap. It is read by the
 * download monitoring task and changed on the main thread, so every method locks the queue. It is
 * saved to the preferences as JSON, so it holds plain fields only.
 */
public class DownloadQueue {

    private static DownloadQueue mInstance;

    private List<DownloadQueueItem> mItems = new ArrayList<>();

    public static synchronized DownloadQueue getInstance() {
        if (mInstance == null) {
            Context context = ApplicationInstance.getContext();
            if (context != null) {
                mInstance = Prefs.getInstance(context).loadDownloadQueue();
            }
            if (mInstance == null) {
                mInstance = new DownloadQueue();
            }
        }
        return mInstance;
    }

    /**
     * Queues the preference by name, once.
     */
    public synchronized void addDownload(AppPreferences.Preference preference) {
        if (findItem(preference.name) == null) {
            mItems.add(new DownloadQueueItem(preference.name));
        }
    }

    /**
     * Items waiting or being downloaded.
     */
    public synchronized int getDownloadCount() {
        return count(DownloadQueueItem.State.PENDING) + count(DownloadQueueItem.State.IN_PROGRESS);
    }

    public synchronized int getTotalDownloadItems() {
        return mItems.size();
    }

    /**
     * Items downloaded so far.
     */
    public synchronized int getDownloadProgress() {
        return count(DownloadQueueItem.State.COMPLETED);
    }

    /**
     * Hands out the next waiting item and marks it in progress; null when none waits.
     */
    public synchronized DownloadQueueItem getNextDownload() {
        for (DownloadQueueItem item : mItems) {
            if (item.getState() == DownloadQueueItem.State.PENDING) {
                item.setState(DownloadQueueItem.State.IN_PROGRESS);
                return item;
            }
        }
        return null;
    }

    public synchronized void downloadCompleted(DownloadInterface download) {
        setState(download, DownloadQueueItem.State.COMPLETED);
    }

    /**
     * The item leaves the waiting items but is kept for redownloadAllRemainingQueueItems.
     */
    public synchronized void downloadError(DownloadInterface download) {
        setState(download, DownloadQueueItem.State.ERROR);
    }

    /**
     * Puts failed items, and items left in progress by an earlier run, back to waiting.
     */
    public synchronized void redownloadAllRemainingQueueItems() {
        for (DownloadQueueItem item : mItems) {
            if (item.getState() != DownloadQueueItem.State.COMPLETED) {
                item.setState(DownloadQueueItem.State.PENDING);
            }
        }
    }

    public synchronized void saveDownloadQueue() {
        Context context = ApplicationInstance.getContext();
        if (context != null) {
            Prefs.getInstance(context).saveDownloadQueue(this);
        }
    }

    private void setState(DownloadInterface download, DownloadQueueItem.State state) {
        DownloadQueueItem done = download == null ? null : download.getDownloadQueueItem();
        if (done == null) {
            Debug.info("no download queue item");
            return;
        }
        // the item may be a copy, e.g. after the queue was reloaded, so it is matched by name
        DownloadQueueItem item = findItem(done.getDownloadName());
        if (item != null) {
            item.setState(state);
        }
    }

    private DownloadQueueItem findItem(String name) {
        for (DownloadQueueItem item : mItems) {
            if (item.getDownloadName() != null && item.getDownloadName().equals(name)) {
                return item;
            }
        }
        return null;
    }

    private int count(DownloadQueueItem.State state) {
        int n = 0;
        for (DownloadQueueItem item : mItems) {
            if (item.getState() == state) {
                n++;
            }
        }
        return n;
    }
}
