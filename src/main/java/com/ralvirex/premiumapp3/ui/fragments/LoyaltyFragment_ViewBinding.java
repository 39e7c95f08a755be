/*
 * Binds LoyaltyFragment's root view, balance text and rewards text by id, and routes clicks on the
 * OK button to okClicked. unbind nulls those fields and detaches the listener, and it throws if
 * called a second time.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;

public class LoyaltyFragment_ViewBinding implements Unbinder {
  private LoyaltyFragment target;

  /**
   * The OK button view, kept only so that unbind can remove its listener, since the fragment has
   * no field for it.
   */
  private View view2131296386;

  @UiThread
  public LoyaltyFragment_ViewBinding(final LoyaltyFragment target, View source) {
    this.target = target;

    View view;
    target.mRootView = Utils.findRequiredView(source, R.id.loyaltyRootView, "field 'mRootView'");
    target.mBalanceTextView = Utils.findRequiredViewAsType(source, R.id.balanceTextView, "field 'mBalanceTextView'", CustomTextView.class);
    target.mRewardsDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.rewardsDescriptionTextView, "field 'mRewardsDescriptionTextView'", TextView.class);
    // Looked up only to attach the click listener, and it throws if the layout lacks the id.
    view = Utils.findRequiredView(source, R.id.btnOK, "method 'okClicked'");
    view2131296386 = view;
    // The debouncing listener ignores repeat clicks until the main thread resets it, so a double
    // tap calls okClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.okClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoyaltyFragment target = this.target;
    // A second call throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mBalanceTextView = null;
    target.mRewardsDescriptionTextView = null;

    view2131296386.setOnClickListener(null);
    view2131296386 = null;
  }
}
