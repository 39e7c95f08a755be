/*
 * Connects the payment-method screen's views and handlers to a SelectPaymentMethod instance, and
 * later disconnects them. The constructor finds each view under the given source view, stores it
 * in the target's fields, attaches listeners that forward to target methods, and loads the screen
 * title string. It also keeps the three views that carry listeners, so that unbind can detach
 * them. unbind is meant to run once after construction: it clears the target's view fields and the
 * listeners, and a second call throws.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;

public class SelectPaymentMethod_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null here marks the bindings as already cleared.
   */
  private SelectPaymentMethod target;

  private View v2130968935;

  private View v2130968933;

  private View v2131165491;

  @UiThread
  public SelectPaymentMethod_ViewBinding(final SelectPaymentMethod target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with a message naming the quoted field when the id is absent from
    // the layout, so a layout missing any of these views fails during binding.
    target.mPaymentMethodsScreen = Utils.findRequiredView(source, R.id.select_payment_methods_screen, "field 'mPaymentMethodsScreen'");
    target.mTopScreenSegment = Utils.findRequiredViewAsType(source, R.id.topBitmap, "field 'mTopScreenSegment'", ImageView.class);
    target.mBottomScreenSegment = Utils.findRequiredViewAsType(source, R.id.bottomBitmap, "field 'mBottomScreenSegment'", ImageView.class);
    // One lookup serves the field and both list listeners, so the quoted description names all
    // three for the failure message.
    view = Utils.findRequiredView(source, R.id.lstPaymentMethodsList, "field 'mPaymentMethodListView', method 'onPaymentItemClicked', and method 'onPaymentMethodLongClicked'");
    target.mPaymentMethodListView = Utils.castView(view, R.id.lstPaymentMethodsList, "field 'mPaymentMethodListView'", ListView.class);
    v2130968935 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the tapped row view is forwarded; position and id are dropped, so the target has to
        // work out the row from the view.
        target.onPaymentItemClicked(p1);
      }
    });
    ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // The target's boolean goes back to the list: true marks the long press as consumed, so no
        // item click follows it.
        return target.onPaymentMethodLongClicked(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.bttAddPaymentButton, "field 'mBttAddPayment' and method 'onPaymentItemClicked'");
    target.mBttAddPayment = Utils.castView(view, R.id.bttAddPaymentButton, "field 'mBttAddPayment'", CustomButton.class);
    v2130968933 = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it, so rapid
    // taps give one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The add button shares onPaymentItemClicked with the list rows, so that handler receives
        // either a row view or this button.
        target.onPaymentItemClicked(p0);
      }
    });
    target.mRlLoyalty = Utils.findRequiredViewAsType(source, R.id.rlLoyalty, "field 'mRlLoyalty'", RelativeLayout.class);
    target.mTxtLoyaltyBalance = Utils.findRequiredViewAsType(source, R.id.txtLoyaltyBalance, "field 'mTxtLoyaltyBalance'", TextView.class);
    view = Utils.findRequiredView(source, R.id.swUseLoyalty, "field 'mSwUseLoyalty' and method 'onUseLoyalty_Click'");
    target.mSwUseLoyalty = Utils.castView(view, R.id.swUseLoyalty, "field 'mSwUseLoyalty'", SwitchCompat.class);
    v2131165491 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUseLoyalty_Click(p0);
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    // The title is looked up through the source view's context rather than from the target.
    target.SCREEN_TITLE = res.getString(R.string.select_payment_methods_screen_title);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectPaymentMethod target = this.target;
    // A second unbind fails here instead of working on fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPaymentMethodsScreen = null;
    target.mTopScreenSegment = null;
    target.mBottomScreenSegment = null;
    target.mPaymentMethodListView = null;
    target.mBttAddPayment = null;
    target.mRlLoyalty = null;
    target.mTxtLoyaltyBalance = null;
    target.mSwUseLoyalty = null;

    ((AdapterView<?>) v2130968935).setOnItemClickListener(null);
    ((AdapterView<?>) v2130968935).setOnItemLongClickListener(null);
    v2130968935 = null;
    v2130968933.setOnClickListener(null);
    v2130968933 = null;
    v2131165491.setOnClickListener(null);
    v2131165491 = null;
  }
}
