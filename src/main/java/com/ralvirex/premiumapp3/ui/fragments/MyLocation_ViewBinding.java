/*
 * Connects a MyLocation instance to its inflated layout. The constructor finds bttMyLocation,
 * stores it in the fragment's field and routes its clicks to onClickHandler. unbind undoes both,
 * and a second call to unbind throws.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;

public class MyLocation_ViewBinding implements Unbinder {
  private MyLocation target;

  private View bttMyLocationView;

  @UiThread
  public MyLocation_ViewBinding(final MyLocation target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the layout lacks the id, so a missing
    // button fails when binding rather than on the first click.
    view = Utils.findRequiredView(source, R.id.bttMyLocation, "field 'bttMyLocation' and method 'onClickHandler'");
    target.bttMyLocation = Utils.castView(view, R.id.bttMyLocation, "field 'bttMyLocation'", CustomButton.class);
    bttMyLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHandler(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyLocation target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any repeated unbind fail fast on the check above.
    this.target = null;

    target.bttMyLocation = null;

    bttMyLocationView.setOnClickListener(null);
    bttMyLocationView = null;
  }
}
