/*
 * Binds the splash screen's progress bar and status text from the inflated layout and nulls both
 * on unbind. A second unbind throws IllegalStateException.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvirex.premiumapp3.R;

public class SplashScreenFragment_ViewBinding implements Unbinder {
  private SplashScreenFragment target;

  @UiThread
  public SplashScreenFragment_ViewBinding(SplashScreenFragment target, View source) {
    this.target = target;

    // Both views are required: a missing id, or a view of another type, throws
    // IllegalStateException naming the field.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.prgBootstrap, "field 'mProgressBar'", ProgressBar.class);
    target.mTxtStatus = Utils.findRequiredViewAsType(source, R.id.txtBootstrapStatus, "field 'mTxtStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashScreenFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mTxtStatus = null;
  }
}
