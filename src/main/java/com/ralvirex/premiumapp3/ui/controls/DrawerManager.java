/*
 * Wraps a DrawerLayout and its DrawerList and tracks whether the left drawer is open, so that back
 * presses can close it. The constructor installs a listener that records OPEN or CLOSED when the
 * drawer finishes moving; onBackPressed and willWeConsumeBackPressedEvent read that recorded
 * state. Lock, unlock, open and close are thin calls on the layout, and lockDrawerDelayed chains a
 * close and a lock after a delay.
 */
package com.ralvirex.premiumapp3.ui.controls;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_UI_DRAW_STATUS_CHANGE;

public class DrawerManager {
    private static final int DEFAULT_TRACKING_ELEMENT_INDEX = 1;

    private DrawerLayout.DrawerListener mDrawerListener = null;
    private DrawerLayout mDrawerLayout = null;
    private DrawerList mDrawerList;


    public enum DrawerOpenedClosedState {
        OPEN
        , CLOSED
    }

    /**
     * Null until the first open or close callback, so back presses before then are not consumed.
     */
    private DrawerOpenedClosedState mDrawerOpenedClosedState;

    public DrawerManager(DrawerLayout drawerLayout, DrawerList drawerList) {
        mDrawerLayout = drawerLayout;
        mDrawerList = drawerList;

        mDrawerListener = new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                Debug.info();
                mDrawerOpenedClosedState = DrawerOpenedClosedState.OPEN;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                Debug.info();
                mDrawerOpenedClosedState = DrawerOpenedClosedState.CLOSED;
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // Builds a status-change event carrying the last recorded state, which during a
                // drag still holds the value from before the drag began.
                new EVENT_UI_DRAW_STATUS_CHANGE(mDrawerOpenedClosedState);
            }
        };

        if (mDrawerLayout != null) {
            // setDrawerListener replaces any listener already set on the layout; further listeners
            // go through addDrawerListener.
            mDrawerLayout.setDrawerListener(mDrawerListener);
        }
    }


    public void addDrawerListener(DrawerLayout.DrawerListener listener) {
        mDrawerLayout.addDrawerListener(listener);
    }

    public void removeDrawerListener(DrawerLayout.DrawerListener listener) {
        mDrawerLayout.removeDrawerListener(listener);
    }

    public DrawerList getDrawerList() {
        return mDrawerList;
    }

    public DrawerOpenedClosedState getDrawerState() {
        return mDrawerOpenedClosedState;
    }

    public void unlock() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public void lock() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void lockDrawerDelayed(int timeMS) {
        // Posted on the layout's message queue, so after timeMS milliseconds the drawer is closed
        // first and then locked closed, which stops it being swiped open.
        mDrawerLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeDrawer();
                lock();
            }
        }, timeMS);
    }

    public void openDrawer() {
        mDrawerLayout.openDrawer(Gravity.LEFT);
    }

    public void closeDrawer() {
        Debug.info();
        mDrawerLayout.closeDrawer(Gravity.LEFT);
    }

    /**
     * Same test as onBackPressed but without closing anything, so a caller can ask before it
     * handles the back press.
     */
    public boolean willWeConsumeBackPressedEvent() {
        if (mDrawerOpenedClosedState == DrawerOpenedClosedState.OPEN) {
            Debug.info();
            return true;
        }

        return false;
    }

    /**
     * this call will return true if back pressed event has been consumed
     *
     * @return true if the open drawer was closed
     */
    public boolean onBackPressed() {
        if (mDrawerOpenedClosedState == DrawerOpenedClosedState.OPEN) {
            Debug.info();
            closeDrawer();
            return true;
        }

        return false;
    }



}
