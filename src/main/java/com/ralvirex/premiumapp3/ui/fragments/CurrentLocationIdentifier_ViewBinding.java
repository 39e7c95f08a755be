/*
 * Binds a CurrentLocationIdentifier to its layout. The constructor looks up its four image and
 * icon views, failing if any id is missing or has the wrong type. It also copies the marker sizes
 * in pixels and the unit and icon strings from resources into the fragment. unbind may run once
 * per binding and clears only the view fields, so the dimension and string values stay on the
 * fragment.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;

public class CurrentLocationIdentifier_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which makes a second unbind throw.
   */
  private CurrentLocationIdentifier target;

  @UiThread
  public CurrentLocationIdentifier_ViewBinding(CurrentLocationIdentifier target, View source) {
    this.target = target;

    target.mCurrentLocationGraphic = Utils.findRequiredViewAsType(source, R.id.currentlocationgraphic, "field 'mCurrentLocationGraphic'", ImageView.class);
    target.mCurrentLocationGraphic2 = Utils.findRequiredViewAsType(source, R.id.currentlocationgraphic2, "field 'mCurrentLocationGraphic2'", ImageView.class);
    target.mSpinnerGraphic = Utils.findRequiredViewAsType(source, R.id.spinnerGraphic, "field 'mSpinnerGraphic'", ImageView.class);
    target.mCurrentLocationTaxiIcon = Utils.findRequiredViewAsType(source, R.id.taxiIcon, "field 'mCurrentLocationTaxiIcon'", CustomTextView.class);

    // getDimensionPixelSize converts each dimension to whole pixels, so the marker sizes and text
    // sizes used in drawing are integers.
    Resources resources = source.getContext().getResources();
    target.mMapCentreMarkerWidth = resources.getDimensionPixelSize(R.dimen.main_screen_my_location_pin_width);
    target.mMapCentreMarkerHeight = resources.getDimensionPixelSize(R.dimen.main_screen_my_location_pin_height);
    target.mMapCentreMarkerTextSize = resources.getDimensionPixelSize(R.dimen.tracking_screen_map_centre_marker_textsize);
    target.mMapNoEtaIconSize = resources.getDimensionPixelSize(R.dimen.medium_icon_size_larger);
    // Strings are resolved for the current configuration at bind time and are not refreshed until
    // the next binding.
    target.mPerson = resources.getString(R.string.icon_ic_fa_user);
    target.mMapCentreMarkerEtaUnitsPlural = resources.getString(R.string.mins_plural);
    target.mMapCentreMarkerEtaUnitesSingular = resources.getString(R.string.mins_singular);
  }

  @Override
  @CallSuper
  public void unbind() {
    CurrentLocationIdentifier target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so a repeated call fails at the check above instead
    // of clearing twice.
    this.target = null;

    target.mCurrentLocationGraphic = null;
    target.mCurrentLocationGraphic2 = null;
    target.mSpinnerGraphic = null;
    target.mCurrentLocationTaxiIcon = null;
  }
}
