/*
 * Binds EditAddressFragment's editAddressView and its typed SeeThroughView to the layout and
 * clears both on unbind; no listeners are attached.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.SeeThroughView;

public class EditAddressFragment_ViewBinding implements Unbinder {
  private EditAddressFragment target;

  @UiThread
  public EditAddressFragment_ViewBinding(EditAddressFragment target, View source) {
    this.target = target;

    target.mEditAddressView = Utils.findRequiredView(source, R.id.editAddressView, "field 'mEditAddressView'");
    // The typed lookup checks that the view is a SeeThroughView before assigning it.
    target.mSeeThroughView = Utils.findRequiredViewAsType(source, R.id.seethroughview, "field 'mSeeThroughView'", SeeThroughView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditAddressFragment target = this.target;
    // Throws on a second call, because target is cleared after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditAddressView = null;
    target.mSeeThroughView = null;
  }
}
