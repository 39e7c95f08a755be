/*
 * Wires AddAddressFragment to its layout. It looks up the required views and casts them to their
 * field types, forwards list item clicks to onLocationItemClicked with the clicked row view, and
 * loads the header and title strings from resources. unbind clears the views and the click
 * listener but leaves the strings, and a second call throws because the target is already cleared.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvirex.premiumapp3.R;

public class AddAddressFragment_ViewBinding implements Unbinder {
  private AddAddressFragment target;

  /**
   * Kept so unbind can remove the click listener after target.mParentListView is set to null.
   */
  private View lstParentListView;

  @UiThread
  public AddAddressFragment_ViewBinding(final AddAddressFragment target, View source) {
    this.target = target;

    // Required lookups throw an exception naming the field when the layout lacks the id.
    target.mAddDestinationScreen = Utils.findRequiredView(source, R.id.addDestinationScreen, "field 'mAddDestinationScreen'");
    target.mTopScreenSegment = Utils.findRequiredViewAsType(source, R.id.topBitmap, "field 'mTopScreenSegment'", ImageView.class);
    target.mBottomScreenSegment = Utils.findRequiredViewAsType(source, R.id.bottomBitmap, "field 'mBottomScreenSegment'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.lstParentListView, "field 'mParentListView' and method 'onLocationItemClicked'");
    target.mParentListView = Utils.castView(view, R.id.lstParentListView, "field 'mParentListView'", ListView.class);
    lstParentListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Only the row view is passed on and the position and id are dropped; the fragment gets
        // the position from the row's adapter instead.
        target.onLocationItemClicked(itemView);
      }
    });

    Resources res = source.getContext().getResources();
    target.mSearchHeaderString = res.getString(R.string.add_destination_screen_search_header);
    target.mAirportsHeaderString = res.getString(R.string.add_destination_screen_airports_header);
    target.mRecentsHeaderString = res.getString(R.string.add_destination_screen_recents_header);
    target.mNearbysHeaderString = res.getString(R.string.add_destination_screen_nearbys_header);
    target.SCREEN_TITLE = res.getString(R.string.add_destination_screen_title);
    target.mPopularsHeaderString = res.getString(R.string.add_destination_screen_populars_header);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddAddressFragment target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAddDestinationScreen = null;
    target.mTopScreenSegment = null;
    target.mBottomScreenSegment = null;
    target.mParentListView = null;

    ((AdapterView<?>) lstParentListView).setOnItemClickListener(null);
    lstParentListView = null;
  }
}
