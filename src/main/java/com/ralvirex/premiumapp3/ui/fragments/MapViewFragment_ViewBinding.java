/*
 * Binds MapViewFragment's mScreenCentre to the required screen_centre view found in the given
 * source view, and unbind clears that field again.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvirex.premiumapp3.R;

public class MapViewFragment_ViewBinding implements Unbinder {
  private MapViewFragment target;

  @UiThread
  public MapViewFragment_ViewBinding(MapViewFragment target, View source) {
    this.target = target;

    target.mScreenCentre = Utils.findRequiredView(source, R.id.screen_centre, "field 'mScreenCentre'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MapViewFragment target = this.target;
    // The target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScreenCentre = null;
  }
}
