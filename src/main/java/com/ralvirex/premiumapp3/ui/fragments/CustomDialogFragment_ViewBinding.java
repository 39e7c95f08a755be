/*
 * Copies the views of an inflated dialog layout into the fields of a CustomDialogFragment and
 * routes editor actions from the txtInput field to the fragment's onEditorAction. Each lookup goes
 * through ButterKnife's Utils helpers, which throw when a required id is missing or the view has
 * the wrong type. unbind reverses the constructor: it nulls every bound field and detaches the
 * editor listener. It may run only once per binding.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomEditText;

public class CustomDialogFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind uses null here as its "already cleared" marker.
   */
  private CustomDialogFragment target;

  /**
   * Kept so that unbind can remove the editor-action listener from the same view it was attached
   * to.
   */
  private View txtInputView;

  @UiThread
  public CustomDialogFragment_ViewBinding(final CustomDialogFragment target, View source) {
    this.target = target;

    View view;
    target.mBackground = Utils.findRequiredView(source, R.id.background, "field 'mBackground'");
    target.mDialogViewGroup = Utils.findRequiredViewAsType(source, R.id.snackbarViewGroup, "field 'mDialogViewGroup'", ViewGroup.class);
    target.mDialogIcon = Utils.findRequiredViewAsType(source, R.id.textMainIcon, "field 'mDialogIcon'", TextView.class);
    target.mTxtTitleMessageTextView = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'mTxtTitleMessageTextView'", TextView.class);
    target.mTxtMainMessageTextView = Utils.findRequiredViewAsType(source, R.id.textMain, "field 'mTxtMainMessageTextView'", TextView.class);
    target.mTxtSubTextMessageTextView = Utils.findRequiredViewAsType(source, R.id.textSub, "field 'mTxtSubTextMessageTextView'", TextView.class);
    target.mBttButton1 = Utils.findRequiredViewAsType(source, R.id.bttButton1, "field 'mBttButton1'", CustomButton.class);
    target.mBttButton2 = Utils.findRequiredViewAsType(source, R.id.bttButton2, "field 'mBttButton2'", CustomButton.class);
    target.mBttButton3 = Utils.findRequiredViewAsType(source, R.id.bttButton3, "field 'mBttButton3'", CustomButton.class);
    // The view is looked up once and then serves both as the typed field and as the listener host.
    view = Utils.findRequiredView(source, R.id.txtInput, "field 'mTxtInput' and method 'onEditorAction'");
    target.mTxtInput = Utils.castView(view, R.id.txtInput, "field 'mTxtInput'", CustomEditText.class);
    txtInputView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // The fragment's return value is passed straight back, so the fragment decides whether the
        // action counts as handled.
        return target.onEditorAction(textView, actionId, event);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomDialogFragment target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackground = null;
    target.mDialogViewGroup = null;
    target.mDialogIcon = null;
    target.mTxtTitleMessageTextView = null;
    target.mTxtMainMessageTextView = null;
    target.mTxtSubTextMessageTextView = null;
    target.mBttButton1 = null;
    target.mBttButton2 = null;
    target.mBttButton3 = null;
    target.mTxtInput = null;

    ((TextView) txtInputView).setOnEditorActionListener(null);
    txtInputView = null;
  }
}
