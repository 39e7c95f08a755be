/*
 * Connects a LoyaltyTopUpFragment to the views of its layout and wires two of them to its click
 * handlers. The constructor looks up each view in the source view by id and stores it in the
 * matching field of the fragment. The payment and confirm buttons get click listeners that call
 * selectPayment and confirmSelected on the fragment. unbind reverses all of this, and it may run
 * only once per binding.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;

public class LoyaltyTopUpFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind. A null value marks that the bindings have already been
   * cleared.
   */
  private LoyaltyTopUpFragment target;

  /**
   * Kept only so that unbind can remove the click listener set on this view. The fragment's own
   * fields are cleared before that happens.
   */
  private View choosePaymentButtonView;

  private View confirmButtonView;

  @UiThread
  public LoyaltyTopUpFragment_ViewBinding(final LoyaltyTopUpFragment target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredView fails with a message naming the field when the layout has no view
    // with this id. A missing view is therefore reported at bind time rather than as a later null.
    target.mRootView = Utils.findRequiredView(source, R.id.rootView, "field 'mRootView'");
    target.mCurrencyEditText = Utils.findRequiredViewAsType(source, R.id.currencyEditText, "field 'mCurrencyEditText'", EditText.class);
    target.mUserEmailEditText = Utils.findRequiredViewAsType(source, R.id.userEmailEditText, "field 'mUserEmailEditText'", EditText.class);
    target.mUserDetailsTextView = Utils.findRequiredViewAsType(source, R.id.userDetailsTextView, "field 'mUserDetailsTextView'", TextView.class);
    target.mUserInfoHolder = Utils.findRequiredViewAsType(source, R.id.userInfoHolder, "field 'mUserInfoHolder'", LinearLayout.class);
    target.mUserInfoSeparator = Utils.findRequiredView(source, R.id.userInfoSeparator, "field 'mUserInfoSeparator'");
    target.mCurrencySymbol = Utils.findRequiredViewAsType(source, R.id.currencySymbol, "field 'mCurrencySymbol'", CustomTextView.class);
    target.mAtSymbol = Utils.findRequiredViewAsType(source, R.id.atSymbol, "field 'mAtSymbol'", CustomTextView.class);
    target.mAddressBookSymbol = Utils.findRequiredViewAsType(source, R.id.addressBookSymbol, "field 'mAddressBookSymbol'", CustomTextView.class);
    // The view is looked up once as a plain View and then cast. The same instance serves as the
    // fragment field and as the target of the click listener.
    view = Utils.findRequiredView(source, R.id.choosePaymentButton, "field 'mChoosePaymentButton' and method 'selectPayment'");
    target.mChoosePaymentButton = Utils.castView(view, R.id.choosePaymentButton, "field 'mChoosePaymentButton'", Button.class);
    choosePaymentButtonView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap calls
    // selectPayment only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectPayment();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnConfirm, "field 'mConfirmButton' and method 'confirmSelected'");
    target.mConfirmButton = Utils.castView(view, R.id.btnConfirm, "field 'mConfirmButton'", CustomButton.class);
    confirmButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmSelected();
      }
    });
    target.mCurrencyCheckMark = Utils.findRequiredViewAsType(source, R.id.currencyCheckMark, "field 'mCurrencyCheckMark'", CustomTextView.class);
    target.mEmailCheckMark = Utils.findRequiredViewAsType(source, R.id.emailCheckMark, "field 'mEmailCheckMark'", CustomTextView.class);
    target.mEmailInfoCheckMark = Utils.findRequiredViewAsType(source, R.id.emailInfoCheckMark, "field 'mEmailInfoCheckMark'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoyaltyTopUpFragment target = this.target;
    // A second call to unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mCurrencyEditText = null;
    target.mUserEmailEditText = null;
    target.mUserDetailsTextView = null;
    target.mUserInfoHolder = null;
    target.mUserInfoSeparator = null;
    target.mCurrencySymbol = null;
    target.mAtSymbol = null;
    target.mAddressBookSymbol = null;
    target.mChoosePaymentButton = null;
    target.mConfirmButton = null;
    target.mCurrencyCheckMark = null;
    target.mEmailCheckMark = null;
    target.mEmailInfoCheckMark = null;

    // Removing the listeners drops the anonymous classes that capture the fragment, so the views
    // no longer reach it.
    choosePaymentButtonView.setOnClickListener(null);
    choosePaymentButtonView = null;
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
  }
}
