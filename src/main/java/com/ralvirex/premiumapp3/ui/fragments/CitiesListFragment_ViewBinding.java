/*
 * Fills CitiesListFragment's root layout and list fields from the inflated view, and unbind clears
 * them again; no click handlers are bound.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvirex.premiumapp3.R;

public class CitiesListFragment_ViewBinding implements Unbinder {
    private CitiesListFragment target;

    @UiThread
    public CitiesListFragment_ViewBinding(CitiesListFragment target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the field if the id is missing or the view has
        // another type.
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.llCitiesListScreen, "field 'mRootView'", LinearLayout.class);
        target.mLstCities = Utils.findRequiredViewAsType(source, R.id.lstCities, "field 'mLstCities'", ListView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        CitiesListFragment target = this.target;
        // Calling unbind twice throws rather than silently clearing fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRootView = null;
        target.mLstCities = null;
    }
}
