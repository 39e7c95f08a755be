/*
 * Connects VersionUpdate's annotated fields and click handler to views in its inflated layout, and
 * undoes this on unbind. The constructor looks up the root layout and the city image by id,
 * failing if either is missing or of the wrong type. It wires the upgrade button to target.onClick
 * through a debouncing listener and keeps the button in view2131296448, so unbind can detach that
 * listener.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomRelativeLayout;

public class VersionUpdate_ViewBinding implements Unbinder {
  private VersionUpdate target;

  private View view2131296448;

  @UiThread
  public VersionUpdate_ViewBinding(final VersionUpdate target, View source) {
    this.target = target;

    View view;
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.version_update_required, "field 'mRootView'", CustomRelativeLayout.class);
    target.imgCityImage = Utils.findRequiredViewAsType(source, R.id.cityImage, "field 'imgCityImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.bttUpgrade, "method 'onClick'");
    view2131296448 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VersionUpdate target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mRootView = null;
    target.imgCityImage = null;

    view2131296448.setOnClickListener(null);
    view2131296448 = null;
  }
}
