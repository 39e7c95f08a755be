/*
 * Registers itself as the list's scroll listener in its constructor. AbsListView keeps one
 * listener, so this replaces any listener set earlier and is itself replaced by any set later.
 */
package com.ralvirex.premiumapp3.ui.interfaces;

import android.widget.AbsListView;

/**
 * Watches a list's scrolling and tells the listener each time the list comes to rest.
 */
public class ListViewStateHandler implements AbsListView.OnScrollListener
{
    private final OnScrollStateChangedListener mListener;

    public ListViewStateHandler(AbsListView listView, OnScrollStateChangedListener listener)
    {
        mListener = listener;
        listView.setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Only the idle state is passed on and touch scrolling and flinging are ignored, so the
        // listener hears one call each time scrolling stops.
        if (scrollState == SCROLL_STATE_IDLE)
        {
            mListener.onScrollStopped(view);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }
}
