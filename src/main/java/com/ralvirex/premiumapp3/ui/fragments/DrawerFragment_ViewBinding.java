/*
 * Binds the drawer's views, click handlers and version string. The constructor looks each id up in
 * the inflated source view, stores the results in the fragment's public fields, and wraps both
 * buttons in listeners that call onClickHandler. unbind clears all of it.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomRelativeLayout;

public class DrawerFragment_ViewBinding implements Unbinder {
  private DrawerFragment target;

  /**
   * Kept only so unbind can detach the click listener from the sign-out button; the next field
   * does the same for call-us.
   */
  private View view2131296388;

  private View view2131296384;

  @UiThread
  public DrawerFragment_ViewBinding(final DrawerFragment target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type makes this throw IllegalStateException, with the
    // quoted text naming the field in the message.
    target.imgCityImage = Utils.findRequiredViewAsType(source, R.id.cityImage, "field 'imgCityImage'", ImageView.class);
    target.imgLeftLogo = Utils.findRequiredViewAsType(source, R.id.imgLeftLogo, "field 'imgLeftLogo'", ImageView.class);
    target.vNavigationBackground = Utils.findRequiredViewAsType(source, R.id.navigationBackground, "field 'vNavigationBackground'", CustomRelativeLayout.class);
    target.mSoftwareVersionTextView = Utils.findRequiredViewAsType(source, R.id.side_menu_software_version, "field 'mSoftwareVersionTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnSignOut, "method 'onClickHandler'");
    view2131296388 = view;
    // The debouncing listener drops a click that arrives before the previous one has been posted
    // through, so a double tap calls onClickHandler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHandler(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCallUs, "method 'onClickHandler'");
    view2131296384 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHandler(p0);
      }
    });
    Resources res = source.getContext().getResources();
    target.mSoftwareVersionString = res.getString(R.string.side_menu_header_software_version);
  }

  @Override
  @CallSuper
  public void unbind() {
    DrawerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind hits the check above and throws.
    this.target = null;

    target.imgCityImage = null;
    target.imgLeftLogo = null;
    target.vNavigationBackground = null;
    target.mSoftwareVersionTextView = null;

    // The anonymous listeners capture target, so they are removed to stop the views holding on to
    // the fragment.
    view2131296388.setOnClickListener(null);
    view2131296388 = null;
    view2131296384.setOnClickListener(null);
    view2131296384 = null;
  }
}
