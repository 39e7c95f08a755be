/*
 * Wires CustomMessageDialogFragment to its layout. It stores each required view in the fragment's
 * fields and routes the confirm and cancel button clicks to confirmPressed and cancelButton.
 * Lookups go through ButterKnife's Utils helpers, which throw when an id is missing or a view has
 * the wrong type. unbind nulls those fields and removes both click listeners, and it may run only
 * once.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;
import com.makeramen.roundedimageview.RoundedImageView;

public class CustomMessageDialogFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; null marks bindings already cleared.
   */
  private CustomMessageDialogFragment target;

  /**
   * The two button views are kept so that unbind can remove their click listeners.
   */
  private View confirmButtonView;

  private View cancelButtonView;

  @UiThread
  public CustomMessageDialogFragment_ViewBinding(final CustomMessageDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.mBackground = Utils.findRequiredView(source, R.id.background, "field 'mBackground'");
    target.mMainHolder = Utils.findRequiredView(source, R.id.mainHolder, "field 'mMainHolder'");
    target.mMessageTextView = Utils.findRequiredViewAsType(source, R.id.messageTextView, "field 'mMessageTextView'", TextView.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'mTitleTextView'", TextView.class);
    target.mEditTextView = Utils.findRequiredViewAsType(source, R.id.editTextView, "field 'mEditTextView'", EditText.class);
    target.mTextMainIcon = Utils.findRequiredViewAsType(source, R.id.textMainIcon, "field 'mTextMainIcon'", CustomTextView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mImageView'", RoundedImageView.class);
    // One lookup serves both the field assignment and the click listener.
    view = Utils.findRequiredView(source, R.id.confirmButton, "field 'mConfirmButton' and method 'confirmPressed'");
    target.mConfirmButton = Utils.castView(view, R.id.confirmButton, "field 'mConfirmButton'", CustomButton.class);
    confirmButtonView = view;
    // ButterKnife's debouncing listener drops clicks that arrive in quick succession, so a double
    // tap does not run confirmPressed twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.confirmPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancelButton, "field 'mCancelButton' and method 'cancelButton'");
    target.mCancelButton = Utils.castView(view, R.id.cancelButton, "field 'mCancelButton'", CustomButton.class);
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.cancelButton();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomMessageDialogFragment target = this.target;
    // A repeated unbind throws instead of acting on already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackground = null;
    target.mMainHolder = null;
    target.mMessageTextView = null;
    target.mTitleTextView = null;
    target.mEditTextView = null;
    target.mTextMainIcon = null;
    target.mImageView = null;
    target.mConfirmButton = null;
    target.mCancelButton = null;

    // Removing the listeners releases the anonymous classes' references to the fragment.
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
