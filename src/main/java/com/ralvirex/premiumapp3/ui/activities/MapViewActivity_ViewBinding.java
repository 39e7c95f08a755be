/*
 * Binds the map activity's drawer layout, drawer list, toolbar, dimmer panel and two text views
 * into its fields. Item clicks on the drawer list go to the activity's onItemClickHandler with the
 * clicked view and its position. A binding is made once against a view tree. It is released once
 * through unbind, which clears the fields and removes the click listener.
 */
package com.ralvirex.premiumapp3.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.DrawerList;

public class MapViewActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target marks the bindings as already cleared, so a second unbind
   * throws.
   */
  private MapViewActivity target;

  /**
   * Kept so unbind can remove the item click listener that was set on this list.
   */
  private View lstLeftDrawerView;

  @UiThread
  public MapViewActivity_ViewBinding(MapViewActivity target) {
    // Searches the activity's whole window through its decor view, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MapViewActivity_ViewBinding(MapViewActivity target, View source) {
    this.target = target;

    target.mDrawerlayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerlayout'", DrawerLayout.class);
    View view;
    // Butter Knife's findRequiredView throws with this description when the id is missing, naming
    // both the field and the click method that depend on it.
    view = Utils.findRequiredView(source, R.id.lstLeftDrawer, "field 'mDrawerList' and method 'onItemClickHandler'");
    target.mDrawerList = Utils.castView(view, R.id.lstLeftDrawer, "field 'mDrawerList'", DrawerList.class);
    lstLeftDrawerView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onItemClickHandler(itemView, position);
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.my_awesome_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mDimmerPanel = Utils.findRequiredViewAsType(source, R.id.dimmerPanel, "field 'mDimmerPanel'", FrameLayout.class);
    target.mConnectivityUnAvailable = Utils.findRequiredViewAsType(source, R.id.connectivityUnAvailable, "field 'mConnectivityUnAvailable'", TextView.class);
    target.mTxtNotificationBubble = Utils.findRequiredViewAsType(source, R.id.txtNotificationBubble, "field 'mTxtNotificationBubble'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDrawerlayout = null;
    target.mDrawerList = null;
    target.mToolbar = null;
    target.mDimmerPanel = null;
    target.mConnectivityUnAvailable = null;
    target.mTxtNotificationBubble = null;

    ((AdapterView<?>) lstLeftDrawerView).setOnItemClickListener(null);
    lstLeftDrawerView = null;
  }
}
