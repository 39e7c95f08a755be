/*
 * Binds SelectAddPaymentFragment's root and its three option layouts, sends the option clicks to
 * the fragment's onClick, and loads SCREEN_TITLE from string resources. Each view is a required
 * lookup, so a layout missing one fails in the constructor with a message naming the field and
 * method. unbind clears the fields and the three click listeners once; a second call throws.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvirex.premiumapp3.R;

public class SelectAddPaymentFragment_ViewBinding implements Unbinder {
  private SelectAddPaymentFragment target;

  private View view2131296305;

  private View view2131296289;

  private View view2131296306;

  @UiThread
  public SelectAddPaymentFragment_ViewBinding(final SelectAddPaymentFragment target,
      View source) {
    this.target = target;

    View view;
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.rlSelectPayment, "field 'mRootView'", LinearLayout.class);
    // The required lookup throws rather than returning null when the id is absent, so every saved
    // view is non-null.
    view = Utils.findRequiredView(source, R.id.add_credit_card, "field 'mBttAddCard' and method 'onClick'");
    target.mBttAddCard = Utils.castView(view, R.id.add_credit_card, "field 'mBttAddCard'", LinearLayout.class);
    view2131296305 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_account, "field 'mBttAddAccount' and method 'onClick'");
    target.mBttAddAccount = Utils.castView(view, R.id.add_account, "field 'mBttAddAccount'", LinearLayout.class);
    view2131296289 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_paypal, "field 'mBttAddPayPal' and method 'onClick'");
    target.mBttAddPayPal = Utils.castView(view, R.id.add_paypal, "field 'mBttAddPayPal'", LinearLayout.class);
    view2131296306 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The title is read through the source view's context, so it follows that context's resources.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.SCREEN_TITLE = res.getString(R.string.select_add_payment_method_screen_title);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectAddPaymentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mBttAddCard = null;
    target.mBttAddAccount = null;
    target.mBttAddPayPal = null;

    // No null checks here: the required lookups guarantee each view was set in the constructor.
    view2131296305.setOnClickListener(null);
    view2131296305 = null;
    view2131296289.setOnClickListener(null);
    view2131296289 = null;
    view2131296306.setOnClickListener(null);
    view2131296306 = null;
  }
}
