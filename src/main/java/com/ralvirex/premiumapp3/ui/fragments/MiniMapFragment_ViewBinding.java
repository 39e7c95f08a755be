/*
 * Fills the mini map fragment's centre marker sizes and person glyph from resources. It uses the
 * booking_confirmation_screen dimensions rather than the tracking screen ones, while the glyph
 * string is the same one the booking map uses.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.ralvirex.premiumapp3.R;

/**
 * Binds only resource values (the centre marker's pixel sizes and the person glyph) and no views,
 * so unbind has nothing to release.
 */
public class MiniMapFragment_ViewBinding implements Unbinder
{
  @Deprecated
  @UiThread
  public MiniMapFragment_ViewBinding(MiniMapFragment target, View source)
  {
    // Only the view's context is used; this call hands it to the constructor below, which does all
    // the assignments.
    this(target, source.getContext());
  }

  @UiThread
  public MiniMapFragment_ViewBinding(MiniMapFragment target, Context context)
  {
    Resources res = context.getResources();
        // Each size is the density-scaled dimension rounded to whole pixels, and never zero when
        // the dimension is nonzero.
        target.mMapCentreMarkerWidth = res.getDimensionPixelSize(R.dimen.booking_confirmation_screen_map_centre_marker_width);
        target.mMapCentreMarkerHeight = res.getDimensionPixelSize(R.dimen.booking_confirmation_screen_map_centre_marker_height);
        target.mMapCentreMarkerTextSize = res.getDimensionPixelSize(R.dimen.booking_confirmation_screen_map_centre_marker_textsize);
        target.mIconPerson = res.getString(R.string.icon_person);
  }

  @Override
  @CallSuper
  public void unbind()
  {
  }
}
