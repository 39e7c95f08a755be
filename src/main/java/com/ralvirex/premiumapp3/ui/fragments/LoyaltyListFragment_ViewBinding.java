/*
 * Wires LoyaltyListFragment to its layout with ButterKnife. The constructor looks up each required
 * view by id in source and stores it on the fragment. It also routes top-up clicks through a
 * debouncing listener to topUpPressed. unbind undoes all of this and may be called only once.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;

public class LoyaltyListFragment_ViewBinding implements Unbinder {
  private LoyaltyListFragment target;

  /**
   * Kept so that unbind can detach the click listener after the fragment's own field has been
   * cleared.
   */
  private View btnTopUpView;

  @UiThread
  public LoyaltyListFragment_ViewBinding(final LoyaltyListFragment target, View source) {
    this.target = target;

    View view;
    target.mRootView = Utils.findRequiredView(source, R.id.llLoyaltyScreen, "field 'mRootView'");
    target.mRecyclerViewHolder = Utils.findRequiredView(source, R.id.recyclerViewHolder, "field 'mRecyclerViewHolder'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mTxtCurrentBalance = Utils.findRequiredViewAsType(source, R.id.txtCurrentBalance, "field 'mTxtCurrentBalance'", CustomTextView.class);
    // One lookup serves both the field and the click method, so the description names both for the
    // error raised if the view is missing.
    view = Utils.findRequiredView(source, R.id.btnTopUp, "field 'mTopUpButton' and method 'topUpPressed'");
    target.mTopUpButton = Utils.castView(view, R.id.btnTopUp, "field 'mTopUpButton'", CustomButton.class);
    btnTopUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.topUpPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoyaltyListFragment target = this.target;
    // A second call finds target already null and throws, so the bindings are cleared exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mRecyclerViewHolder = null;
    target.mRecyclerView = null;
    target.mTxtCurrentBalance = null;
    target.mTopUpButton = null;

    // Detaching the listener drops the button's reference back to the fragment through the click
    // callback.
    btnTopUpView.setOnClickListener(null);
    btnTopUpView = null;
  }
}
