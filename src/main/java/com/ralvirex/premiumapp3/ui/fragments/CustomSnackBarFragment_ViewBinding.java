/*
 * Looks up the snackbar layout's views by id in the given root and stores them on the fragment,
 * then nulls those fields on unbind. The binding keeps its target until unbind, which can succeed
 * only once.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;

/**
 * Binds the snackbar's message, its two action buttons and its view group, which is the layout's
 * root (findViewById also matches the source view itself).
 */
public class CustomSnackBarFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; setting it to null is what lets unbind detect a
   * second call.
   */
  private CustomSnackBarFragment target;

  @UiThread
  public CustomSnackBarFragment_ViewBinding(CustomSnackBarFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field when the id is missing
    // or the view has another type, so a layout lacking any of these four views fails here.
    target.txtTextView = Utils.findRequiredViewAsType(source, R.id.textField, "field 'txtTextView'", TextView.class);
    target.bttButton1 = Utils.findRequiredViewAsType(source, R.id.bttButton1, "field 'bttButton1'", CustomButton.class);
    target.bttButton2 = Utils.findRequiredViewAsType(source, R.id.bttButton2, "field 'bttButton2'", CustomButton.class);
    target.mSnackbarViewGroup = Utils.findRequiredViewAsType(source, R.id.snackbarViewGroup, "field 'mSnackbarViewGroup'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomSnackBarFragment target = this.target;
    // A repeat call throws rather than passing silently, because the target has already been
    // detached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTextView = null;
    target.bttButton1 = null;
    target.bttButton2 = null;
    target.mSnackbarViewGroup = null;
  }
}
