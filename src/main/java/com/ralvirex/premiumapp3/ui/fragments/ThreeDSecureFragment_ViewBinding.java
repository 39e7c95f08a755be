/*
 * Connects ThreeDSecureFragment's fields to its inflated views and resources. The constructor
 * finds the root layout, the WebView and the Continue button, sends the button's clicks to
 * onContinue_Click and reads four strings. unbind undoes the view part and may run only once per
 * binding.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;

public class ThreeDSecureFragment_ViewBinding implements Unbinder
{
  private ThreeDSecureFragment target;

  /**
   * Keeps the Continue button so unbind can remove its click listener.
   */
  private View view2131296410;

  @UiThread
  public ThreeDSecureFragment_ViewBinding(final ThreeDSecureFragment target, View source)
  {
    this.target = target;

    View view;
    // Required lookups fail here when an id is missing from the layout, rather than leaving a null
    // field to fail later.
    target.mRootView = Utils.findRequiredView(source, R.id.rl3DSecureScreen, "field 'mRootView'");
    target.wv3DSecurePage = Utils.findRequiredViewAsType(source, R.id.wv3DSecurePage, "field 'wv3DSecurePage'", WebView.class);
    view = Utils.findRequiredView(source, R.id.bttContinue, "field 'bttContinue' and method 'onContinue_Click'");
    target.bttContinue = Utils.castView(view, R.id.bttContinue, "field 'bttContinue'", CustomButton.class);
    view2131296410 = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not call
    // onContinue_Click twice.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.onContinue_Click(clickedView);
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    target.SCREEN_TITLE = res.getString(R.string.three_d_secure_title);
    // DIALOGUE_TITLE reads the same resource as SCREEN_TITLE.
    target.DIALOGUE_TITLE = res.getString(R.string.three_d_secure_title);
    target.AUTHORISATION_FAILED = res.getString(R.string.three_d_secure_authorisation_failed_message);
    target.DIALOGUE_CLOSE = res.getString(R.string.three_d_secure_dialogue_close);
  }

  @Override
  @CallSuper
  public void unbind()
  {
    ThreeDSecureFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.wv3DSecurePage = null;
    target.bttContinue = null;

    // The listener is detached so the button no longer points back to the fragment. The string
    // fields are left unchanged.
    view2131296410.setOnClickListener(null);
    view2131296410 = null;
  }
}
