/*
 * Holds one named download and its state, which starts as PENDING and changes only through
 * setState; as a DownloadInterface it hands back itself.
 */
package com.ralvirex.premiumapp3.utils;

import com.ralvirex.premiumapp3.feed.DownloadInterface;

/**
 * One image preference to download during the bootstrap, kept in the DownloadQueue.
 */
public class DownloadQueueItem implements DownloadInterface {

    public enum State {
        PENDING, IN_PROGRESS, COMPLETED, ERROR
    }

    private String mDownloadName;
    private State mState = State.PENDING;

    public DownloadQueueItem(String downloadName) {
        mDownloadName = downloadName;
    }

    public String getDownloadName() {
        return mDownloadName;
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
    }

    @Override
    public DownloadQueueItem getDownloadQueueItem() {
        // The item is its own queue entry, so callers can update its state directly.
        return this;
    }
}
