/*
 * Connects LoginFragment to its inflated layout. The constructor looks up each required view by
 * id, stores it in the fragment's public fields, and routes clicks on the sign-in and
 * forgotten-password buttons to onClickHandler. unbind reverses this by nulling the fields and
 * detaching both click listeners, and it can succeed only once per binding.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomAutoCompleteTextView;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  /**
   * The sign-in button view, kept so that unbind can remove its click listener.
   */
  private View view2131296444;

  /**
   * The forgotten-password view, kept for the same reason.
   */
  private View view2131296920;

  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredView throws if the layout lacks the id, and the string names the field in
    // that error.
    target.mCustomRelativeLayout = Utils.findRequiredView(source, R.id.loginScreen, "field 'mCustomRelativeLayout'");
    target.imgCityImage = Utils.findRequiredViewAsType(source, R.id.cityImage, "field 'imgCityImage'", ImageView.class);
    target.mTxtEmailAddress = Utils.findRequiredViewAsType(source, R.id.txtEmailAddress, "field 'mTxtEmailAddress'", CustomAutoCompleteTextView.class);
    target.mTxtPassword = Utils.findRequiredViewAsType(source, R.id.txtPassword, "field 'mTxtPassword'", EditText.class);
    // Found once as a plain View and then cast, because the same view serves both the field and
    // the click listener.
    view = Utils.findRequiredView(source, R.id.bttSignInButton, "field 'mBttSignInButton' and method 'onClickHandler'");
    target.mBttSignInButton = Utils.castView(view, R.id.bttSignInButton, "field 'mBttSignInButton'", CustomButton.class);
    view2131296444 = view;
    // The debouncing listener ignores further clicks until the main thread has run its reset, so a
    // quick double tap calls onClickHandler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickHandler(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtForgottenPassword, "field 'mTxtForgottonPassword' and method 'onClickHandler'");
    target.mTxtForgottonPassword = Utils.castView(view, R.id.txtForgottenPassword, "field 'mTxtForgottonPassword'", CustomButton.class);
    view2131296920 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickHandler(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    // A second call throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCustomRelativeLayout = null;
    target.imgCityImage = null;
    target.mTxtEmailAddress = null;
    target.mTxtPassword = null;
    target.mBttSignInButton = null;
    target.mTxtForgottonPassword = null;

    view2131296444.setOnClickListener(null);
    view2131296444 = null;
    view2131296920.setOnClickListener(null);
    view2131296920 = null;
  }
}
