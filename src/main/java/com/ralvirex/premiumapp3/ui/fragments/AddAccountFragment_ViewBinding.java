/*
 * Connects an AddAccountFragment's fields to views in its layout and routes clicks on the add
 * button to the fragment's onClick. The constructor looks up each required view and assigns it to
 * the target. unbind clears those fields and the click listener so the fragment no longer holds
 * the views.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvirex.premiumapp3.R;

public class AddAccountFragment_ViewBinding implements Unbinder {
  private AddAccountFragment target;

  /**
   * Kept so that unbind can detach the listener from the same button.
   */
  private View view7f090086;

  @UiThread
  public AddAccountFragment_ViewBinding(final AddAccountFragment target, View source) {
    this.target = target;

    View view;
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.rlAddAccount, "field 'mRootView'", RelativeLayout.class);
    target.mLblAccountPreamble = Utils.findRequiredViewAsType(source, R.id.lblAccountPreamble, "field 'mLblAccountPreamble'", TextView.class);
    target.mTxtAccountId = Utils.findRequiredViewAsType(source, R.id.txtAccountId, "field 'mTxtAccountId'", EditText.class);
    target.mTxtPassword = Utils.findRequiredViewAsType(source, R.id.txtAccountPassword, "field 'mTxtPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bttAddAccount, "method 'onClick'");
    view7f090086 = view;
    // DebouncingOnClickListener lets a click through only when another has not just been handled,
    // so rapid taps do not call onClick repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddAccountFragment target = this.target;
    // The first unbind clears the target reference, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mLblAccountPreamble = null;
    target.mTxtAccountId = null;
    target.mTxtPassword = null;

    view7f090086.setOnClickListener(null);
    view7f090086 = null;
  }
}
