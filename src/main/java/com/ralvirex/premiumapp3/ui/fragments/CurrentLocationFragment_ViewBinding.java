/*
 * Wires a CurrentLocationFragment to its inflated layout. The constructor looks up the required
 * child views by id and stores them in the fragment's fields. It attaches debouncing click
 * listeners that all route to the fragment's mainClickListenerHandler, and it reads two colours
 * from resources. unbind reverses that work and may run only once per binding. The four view
 * fields keep the clickable views so unbind can detach their listeners after the fragment's own
 * references are cleared.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.Slider;

public class CurrentLocationFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null afterwards marks the binding as spent.
   */
  private CurrentLocationFragment target;

  /**
   * Kept only so unbind can remove the listener attached here; the three fields below serve the
   * same purpose.
   */
  private View view2131296938;

  private View view2131296441;

  private View view2131296427;

  private View view2131296420;

  @UiThread
  public CurrentLocationFragment_ViewBinding(final CurrentLocationFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, so a layout lacking any of these
    // views fails at bind time rather than leaving a null field.
    target.mPickupLocationView = Utils.findRequiredView(source, R.id.pickup_location, "field 'mPickupLocationView'");
    // One lookup serves both the field and the click handler; castView checks the type before the
    // view is stored as a TextView and separately kept for unbind.
    view = Utils.findRequiredView(source, R.id.txtPickupAddress, "field 'mTxtPickupAddress' and method 'mainClickListenerHandler'");
    target.mTxtPickupAddress = Utils.castView(view, R.id.txtPickupAddress, "field 'mTxtPickupAddress'", TextView.class);
    view2131296938 = view;
    // The debouncing listener ignores repeat clicks arriving in quick succession; the handler
    // receives the clicked view, which is how it tells the four clickable views apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.mainClickListenerHandler(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bttPickupButton, "field 'bttPickupButton' and method 'mainClickListenerHandler'");
    target.bttPickupButton = Utils.castView(view, R.id.bttPickupButton, "field 'bttPickupButton'", CustomButton.class);
    view2131296427 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.mainClickListenerHandler(clicked);
      }
    });
    target.mVehicleSelection = Utils.findRequiredViewAsType(source, R.id.vehicle_selection, "field 'mVehicleSelection'", ViewGroup.class);
    target.mVehicleSlider = Utils.findRequiredViewAsType(source, R.id.slVehicleSelector, "field 'mVehicleSlider'", Slider.class);
    view = Utils.findRequiredView(source, R.id.bttMyLocation, "field 'bttMyLocation' and method 'mainClickListenerHandler'");
    target.bttMyLocation = Utils.castView(view, R.id.bttMyLocation, "field 'bttMyLocation'", CustomButton.class);
    view2131296420 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.mainClickListenerHandler(clicked);
      }
    });
    // This view has no field in the fragment and is bound only for its click, so view2131296441 is
    // its only reference here.
    view = Utils.findRequiredView(source, R.id.bttSearchIcon, "method 'mainClickListenerHandler'");
    view2131296441 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.mainClickListenerHandler(clicked);
      }
    });

    // Colours are read once from the layout's context at bind time and stored on the fragment as
    // plain ints.
    Context context = source.getContext();
    target.PAN_MODE_COLOUR = ContextCompat.getColor(context, R.color.main_screen_icon_pan_mode);
    target.MY_LOCATION_COLOUR = ContextCompat.getColor(context, R.color.main_screen_icon_my_location);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying to a local and nulling the field first makes a repeated unbind hit the exception
    // instead of clearing twice.
    CurrentLocationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPickupLocationView = null;
    target.mTxtPickupAddress = null;
    target.bttPickupButton = null;
    target.mVehicleSelection = null;
    target.mVehicleSlider = null;
    target.bttMyLocation = null;

    // Listeners are removed through the retained views after the fragment's fields are nulled, so
    // those views no longer point back to the fragment through the listeners.
    view2131296938.setOnClickListener(null);
    view2131296938 = null;
    view2131296427.setOnClickListener(null);
    view2131296427 = null;
    view2131296420.setOnClickListener(null);
    view2131296420 = null;
    view2131296441.setOnClickListener(null);
    view2131296441 = null;
  }
}
