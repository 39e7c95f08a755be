/*
 * Binds the views of a RegisterFragmentStepN layout into the fragment's fields, and sends four
 * buttons' clicks, the telephone icon's click and the area-code spinner's selections to the
 * fragment's onClickHandler. Every lookup is optional. A view missing from the layout leaves its
 * field null and gets no listener, so one binding serves layouts that hold only some of these
 * views. The constructor runs on the UI thread against an inflated layout. unbind later clears the
 * fragment's fields and detaches every listener the constructor set, and it may run only once.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomAutoCompleteTextView;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;

public class RegisterFragmentStepN_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private RegisterFragmentStepN target;

  /**
   * Each of these fields keeps a view that was given a listener, so unbind can detach it; a field
   * stays null when its view was absent from the layout.
   */
  private View view2131296432;

  private View view2131296421;

  private View view2131296407;

  private View view2131296408;

  private View view2131296800;

  private View view2131296445;

  @UiThread
  public RegisterFragmentStepN_ViewBinding(final RegisterFragmentStepN target, View source) {
    this.target = target;

    View view;
    // findViewById returns null when this layout lacks the id; the cast then yields null too, so
    // the field is left null instead of failing.
    view = source.findViewById(R.id.bttPrevious);
    target.mBttPreviousButton = Utils.castView(view, R.id.bttPrevious, "field 'mBttPreviousButton'", Button.class);
    if (view != null) {
      view2131296432 = view;
      // The debouncing listener lets a quick double tap reach the handler once rather than twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // All listeners in this constructor share one handler, which must tell the views apart
          // by the View it is given.
          target.onClickHandler(p0);
        }
      });
    }
    view = source.findViewById(R.id.bttNext);
    target.mBttNextButton = Utils.castView(view, R.id.bttNext, "field 'mBttNextButton'", Button.class);
    if (view != null) {
      view2131296421 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickHandler(p0);
        }
      });
    }
    view = source.findViewById(R.id.bttCodeNotReceived);
    target.mBttCodeNotReceivedButton = Utils.castView(view, R.id.bttCodeNotReceived, "field 'mBttCodeNotReceivedButton'", Button.class);
    if (view != null) {
      view2131296407 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickHandler(p0);
        }
      });
    }
    view = source.findViewById(R.id.bttConfirm);
    target.mBttConfirmButton = Utils.castView(view, R.id.bttConfirm, "field 'mBttConfirmButton'", Button.class);
    if (view != null) {
      view2131296408 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickHandler(p0);
        }
      });
    }
    // Plain fields with no listener use the optional lookup directly, giving null when absent;
    // they need no saved view because unbind has nothing to detach.
    target.mTxtEmailAddress = Utils.findOptionalViewAsType(source, R.id.txtEmailAddress, "field 'mTxtEmailAddress'", CustomAutoCompleteTextView.class);
    view = source.findViewById(R.id.spnAreaCode);
    target.mSpnAreaCode = Utils.castView(view, R.id.spnAreaCode, "field 'mSpnAreaCode'", Spinner.class);
    if (view != null) {
      view2131296800 = view;
      ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
          // The handler receives p1, the selected row's view, not the spinner p0, so the id it
          // sees is the row's rather than spnAreaCode.
          target.onClickHandler(p1);
        }

        @Override
        public void onNothingSelected(AdapterView<?> p0) {
        }
      });
    }
    target.mTxtFirstName = Utils.findOptionalViewAsType(source, R.id.txtFirstName, "field 'mTxtFirstName'", EditText.class);
    target.mTxtLastName = Utils.findOptionalViewAsType(source, R.id.txtLastName, "field 'mTxtLastName'", EditText.class);
    target.mTxtPassword = Utils.findOptionalViewAsType(source, R.id.txtPassword, "field 'mTxtPassword'", EditText.class);
    view = source.findViewById(R.id.bttTelephoneNumberLeftEmbeddedIconButton);
    target.mBttTelephoneIcon = Utils.castView(view, R.id.bttTelephoneNumberLeftEmbeddedIconButton, "field 'mBttTelephoneIcon'", CustomButton.class);
    if (view != null) {
      view2131296445 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickHandler(p0);
        }
      });
    }
    target.mTxtTelephoneNumber = Utils.findOptionalViewAsType(source, R.id.txtTelephoneNumber, "field 'mTxtTelephoneNumber'", CustomAutoCompleteTextView.class);
    target.mTxtConfirmationCode = Utils.findOptionalViewAsType(source, R.id.txtConfirmationCode, "field 'mTxtConfirmationCode'", CustomAutoCompleteTextView.class);
    target.mTxtConfirmationCodePreamble = Utils.findOptionalViewAsType(source, R.id.txtConfirmationCodePreamble, "field 'mTxtConfirmationCodePreamble'", CustomTextView.class);
    target.mLblTerms = Utils.findOptionalViewAsType(source, R.id.lblTerms, "field 'mLblTerms'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterFragmentStepN target = this.target;
    // A second unbind fails here instead of silently repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding views after its layout is gone.
    target.mBttPreviousButton = null;
    target.mBttNextButton = null;
    target.mBttCodeNotReceivedButton = null;
    target.mBttConfirmButton = null;
    target.mTxtEmailAddress = null;
    target.mSpnAreaCode = null;
    target.mTxtFirstName = null;
    target.mTxtLastName = null;
    target.mTxtPassword = null;
    target.mBttTelephoneIcon = null;
    target.mTxtTelephoneNumber = null;
    target.mTxtConfirmationCode = null;
    target.mTxtConfirmationCodePreamble = null;
    target.mLblTerms = null;

    // Only views that existed at bind time got a listener, so each is checked before detaching.
    if (view2131296432 != null) {
      view2131296432.setOnClickListener(null);
      view2131296432 = null;
    }
    if (view2131296421 != null) {
      view2131296421.setOnClickListener(null);
      view2131296421 = null;
    }
    if (view2131296407 != null) {
      view2131296407.setOnClickListener(null);
      view2131296407 = null;
    }
    if (view2131296408 != null) {
      view2131296408.setOnClickListener(null);
      view2131296408 = null;
    }
    if (view2131296800 != null) {
      ((AdapterView<?>) view2131296800).setOnItemSelectedListener(null);
      view2131296800 = null;
    }
    if (view2131296445 != null) {
      view2131296445.setOnClickListener(null);
      view2131296445 = null;
    }
  }
}
