/*
 * Connects EditAddressFragment2's annotated fields and click handlers to the views of its layout.
 * The constructor looks up each required view by id, stores it on the fragment and attaches
 * debounced click listeners. The address field and pickup button both call
 * mainClickListenerHandler, and the clear button calls clearPickupText. The three clickable views
 * are also kept here, so unbind can detach their listeners after clearing the fragment's fields.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomAutoCompleteTextView;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;

public class EditAddressFragment2_ViewBinding implements Unbinder {
  private EditAddressFragment2 target;

  /**
   * Held only so unbind can remove the listeners once the fragment's own fields are cleared.
   */
  private View txtPickupAddressView;
  private View clearButtonView;
  private View pickupButtonView;

  @UiThread
  public EditAddressFragment2_ViewBinding(final EditAddressFragment2 target, View source) {
    this.target = target;

    View view;
    // The description names the field and method, and goes into the error raised when this id is
    // missing from the layout.
    view = Utils.findRequiredView(source, R.id.txtPickupAddress, "field 'txtPickupAddress' and method 'mainClickListenerHandler'");
    target.txtPickupAddress = Utils.castView(view, R.id.txtPickupAddress, "field 'txtPickupAddress'", CustomAutoCompleteTextView.class);
    txtPickupAddressView = view;
    // The debouncing listener suppresses repeated clicks in quick succession, so a double tap does
    // not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mainClickListenerHandler(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bttRightEmbeddedIconButton, "field 'mBttButtonClear' and method 'clearPickupText'");
    target.mBttButtonClear = Utils.castView(view, R.id.bttRightEmbeddedIconButton, "field 'mBttButtonClear'", CustomButton.class);
    clearButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearPickupText();
      }
    });
    view = Utils.findRequiredView(source, R.id.bttPickupButton, "field 'mPickupButton' and method 'mainClickListenerHandler'");
    target.mPickupButton = Utils.castView(view, R.id.bttPickupButton, "field 'mPickupButton'", CustomButton.class);
    pickupButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mainClickListenerHandler(p0);
      }
    });
    // These two are bound without listeners or casts, since the fragment declares them as plain
    // View.
    target.mEditAddressFrame = Utils.findRequiredView(source, R.id.edit_address, "field 'mEditAddressFrame'");
    target.vPickupButton = Utils.findRequiredView(source, R.id.pickupButtonLayout, "field 'vPickupButton'");
  }

  @Override
  @CallSuper
  public void unbind() {
    EditAddressFragment2 target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtPickupAddress = null;
    target.mBttButtonClear = null;
    target.mPickupButton = null;
    target.mEditAddressFrame = null;
    target.vPickupButton = null;

    txtPickupAddressView.setOnClickListener(null);
    txtPickupAddressView = null;
    clearButtonView.setOnClickListener(null);
    clearButtonView = null;
    pickupButtonView.setOnClickListener(null);
    pickupButtonView = null;
  }
}
