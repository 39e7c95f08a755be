/*
 * Copies two colours, six pixel sizes and one glyph string from the app resources into fields of
 * the fragment, so the fragment reads them as plain values. Only the context constructor does the
 * work; the view constructor just passes its view's context on.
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

/**
 * Binds only resource values (route colours, pixel sizes, the person glyph) and no views, so
 * unbind has nothing to release.
 */
public class BookingMapFragment_ViewBinding implements Unbinder
{
  @Deprecated
  @UiThread
  public BookingMapFragment_ViewBinding(BookingMapFragment target, View source)
  {
    // The view is used only to reach a context, so both constructors end in the same assignments.
    this(target, source.getContext());
  }

  @UiThread
  public BookingMapFragment_ViewBinding(BookingMapFragment target, Context context)
  {
    Resources res = context.getResources();
        // ContextCompat.getColor resolves the colour through the context's theme on newer
        // platforms and falls back to Resources.getColor on older ones.
        target.CONNECTOR_A_COLOUR = ContextCompat.getColor(context, R.color.booking_list_job_connector_a_colour);
        target.CONNECTOR_B_COLOUR = ContextCompat.getColor(context, R.color.booking_list_job_connector_b_colour);
        // getDimensionPixelSize scales the dimension by the screen density and rounds to whole
        // pixels, never giving zero for a nonzero size; for example, 4dp at density 2.0 gives 8.
        target.mRouteLineWidth = res.getDimensionPixelSize(R.dimen.tracking_screen_route_line_width);
        target.mMapCentreMarkerWidth = res.getDimensionPixelSize(R.dimen.tracking_screen_map_centre_marker_width);
        target.mMapCentreMarkerHeight = res.getDimensionPixelSize(R.dimen.tracking_screen_map_centre_marker_height);
        target.mMapCentreMarkerTextSize = res.getDimensionPixelSize(R.dimen.tracking_screen_map_centre_marker_textsize);
        target.ICON_TEXT_SIZE = res.getDimensionPixelSize(R.dimen.tracking_icon_text_size);
        target.ICON_PADDING = res.getDimensionPixelSize(R.dimen.tracking_map_view_icon_padding);
        target.mIconPerson = res.getString(R.string.icon_person);
  }

  /**
   * Empty because no field holds a view, so the fragment keeps its resource values after
   * unbinding.
   */
  @Override
  @CallSuper
  public void unbind()
  {
  }
}
