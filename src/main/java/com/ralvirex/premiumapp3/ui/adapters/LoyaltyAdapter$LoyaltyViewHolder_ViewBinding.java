/*
 * The constructor fills five holder fields from the source view and keeps the holder, and unbind
 * clears both, so afterwards neither the binding nor the holder still references those views.
 */
package com.ralvirex.premiumapp3.ui.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvirex.premiumapp3.R;

/**
 * Binds LoyaltyViewHolder's fields to the loyalty_item views by id. unbind nulls them again.
 */
public class LoyaltyAdapter$LoyaltyViewHolder_ViewBinding implements Unbinder {
  private LoyaltyAdapter.LoyaltyViewHolder target;

  @UiThread
  public LoyaltyAdapter$LoyaltyViewHolder_ViewBinding(LoyaltyAdapter.LoyaltyViewHolder target, View source) {
    this.target = target;

    // findRequiredView throws when the id is not found under source, and names the quoted field in
    // its message.
    target.mSeparatorLine = Utils.findRequiredView(source, R.id.separatorLine, "field 'mSeparatorLine'");
    // The AsType variant also casts the found view to TextView and fails if it has another type.
    target.mDateTextView = Utils.findRequiredViewAsType(source, R.id.dateTextView, "field 'mDateTextView'", TextView.class);
    target.mReasonTextView = Utils.findRequiredViewAsType(source, R.id.reasonTextView, "field 'mReasonTextView'", TextView.class);
    target.mAmountTextView = Utils.findRequiredViewAsType(source, R.id.amountTextView, "field 'mAmountTextView'", TextView.class);
    target.mBalanceTextView = Utils.findRequiredViewAsType(source, R.id.balanceTextView, "field 'mBalanceTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoyaltyAdapter.LoyaltyViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding is released once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSeparatorLine = null;
    target.mDateTextView = null;
    target.mReasonTextView = null;
    target.mAmountTextView = null;
    target.mBalanceTextView = null;
  }
}
