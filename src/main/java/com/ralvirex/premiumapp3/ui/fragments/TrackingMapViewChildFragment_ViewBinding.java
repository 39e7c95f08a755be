/*
 * Loads TrackingMapViewChildFragment's colours, pixel sizes and strings from resources into its
 * fields, and binds no views. The constructor that takes a View is deprecated and only passes on
 * that view's Context, so both constructors give the same result. unbind has nothing to release.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;

import butterknife.Unbinder;

import com.ralvirex.premiumapp3.R;

public class TrackingMapViewChildFragment_ViewBinding implements Unbinder
{
  @Deprecated
  @UiThread
  public TrackingMapViewChildFragment_ViewBinding(TrackingMapViewChildFragment target, View source)
  {
    // Only the Context of source is used.
    this(target, source.getContext());
  }

  @UiThread
  public TrackingMapViewChildFragment_ViewBinding(TrackingMapViewChildFragment target, Context context)
  {
    Resources res = context.getResources();
        // ContextCompat.getColor resolves each colour through the given context and works on all
        // API levels.
        target.mRouteColour = ContextCompat.getColor(context, R.color.tracking_screen_car_route_colour);
        target.CONNECTOR_A_COLOUR = ContextCompat.getColor(context, R.color.booking_list_job_connector_a_colour);
        target.CONNECTOR_B_COLOUR = ContextCompat.getColor(context, R.color.booking_list_job_connector_b_colour);
        // getDimensionPixelSize turns each dimension into whole pixels for the screen density,
        // rounding so that a non-zero size is at least one pixel.
        target.mRouteLineWidth = res.getDimensionPixelSize(R.dimen.tracking_screen_route_line_width);
        target.mMapCentreMarkerWidth = res.getDimensionPixelSize(R.dimen.tracking_screen_map_centre_marker_width);
        target.mMapCentreMarkerHeight = res.getDimensionPixelSize(R.dimen.tracking_screen_map_centre_marker_height);
        target.mMapCentreMarkerTextSize = res.getDimensionPixelSize(R.dimen.tracking_screen_map_centre_marker_textsize);
        target.ICON_PADDING = res.getDimensionPixelSize(R.dimen.tracking_map_view_icon_padding);
        target.ICON_TEXT_SIZE = res.getDimensionPixelSize(R.dimen.tracking_icon_text_size);
        target.ETA_TEXT_SIZE = res.getDimensionPixelSize(R.dimen.tracking_eta_text_size);
        // MARKER_PADDING reads the same dimension as mMapCentreMarkerHeight.
        target.MARKER_PADDING = res.getDimensionPixelSize(R.dimen.tracking_screen_map_centre_marker_height);
        // These strings are resolved for the context's current configuration.
        target.mMapCentreMarkerEtaUnits = res.getString(R.string.tracking_screen_eta_units);
        target.mTextBoxFG = res.getString(R.string.textBoxFGColour);
        target.mIconPerson = res.getString(R.string.icon_person);
  }

  /**
   * Empty because only values were assigned, with no views or listeners to detach.
   */
  @Override
  @CallSuper
  public void unbind()
  {
  }
}
