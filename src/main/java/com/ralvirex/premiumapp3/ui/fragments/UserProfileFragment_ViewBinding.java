/*
 * Binds a UserProfileFragment to its layout. The constructor looks up the root view, the four text
 * inputs, the area-code spinner and the terms label by id, stores them in the fragment, and routes
 * clicks on the save and change-password buttons to the fragment's onClick. unbind, allowed only
 * once, clears those fields and detaches both listeners.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomAutoCompleteTextView;

public class UserProfileFragment_ViewBinding implements Unbinder {
  /**
   * unbind clears this field, so a null value means the bindings are already gone.
   */
  private UserProfileFragment target;

  /**
   * These two fields keep the save and change-password buttons, which have no fragment field, only
   * so that unbind can remove their click listeners.
   */
  private View view2131296438;

  private View view2131296405;

  @UiThread
  public UserProfileFragment_ViewBinding(final UserProfileFragment target, View source) {
    this.target = target;

    View view;
    target.mRootView = Utils.findRequiredView(source, R.id.user_profile_screen, "field 'mRootView'");
    target.mTxtFirstName = Utils.findRequiredViewAsType(source, R.id.txtFirstName, "field 'mTxtFirstName'", CustomAutoCompleteTextView.class);
    target.mTxtLastName = Utils.findRequiredViewAsType(source, R.id.txtLastName, "field 'mTxtLastName'", CustomAutoCompleteTextView.class);
    target.mTxtEmail = Utils.findRequiredViewAsType(source, R.id.txtEmailAddress, "field 'mTxtEmail'", CustomAutoCompleteTextView.class);
    target.mTxtTelephone = Utils.findRequiredViewAsType(source, R.id.txtTelephoneNumber, "field 'mTxtTelephone'", CustomAutoCompleteTextView.class);
    target.mSpnAreaCode = Utils.findRequiredViewAsType(source, R.id.spnAreaCode, "field 'mSpnAreaCode'", Spinner.class);
    target.mLblTerms = Utils.findRequiredViewAsType(source, R.id.lblTerms, "field 'mLblTerms'", TextView.class);
    // Both buttons share onClick, so the fragment switches on the view id to pick the action; the
    // debouncing listener suppresses rapid repeat taps.
    view = Utils.findRequiredView(source, R.id.bttSave, "method 'onClick'");
    view2131296438 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bttChangePassword, "method 'onClick'");
    view2131296405 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserProfileFragment target = this.target;
    // A second unbind call throws here instead of clearing fields on a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mTxtFirstName = null;
    target.mTxtLastName = null;
    target.mTxtEmail = null;
    target.mTxtTelephone = null;
    target.mSpnAreaCode = null;
    target.mLblTerms = null;

    // Removing the listeners drops their references to the fragment held by these views.
    view2131296438.setOnClickListener(null);
    view2131296438 = null;
    view2131296405.setOnClickListener(null);
    view2131296405 = null;
  }
}
