/*
 * Binds the booking list screen's views, click handlers and text resources onto a
 * BookingListFragment, and later releases them. The constructor looks up each view in the given
 * source view by id and assigns it to the fragment's field. It also attaches click listeners that
 * all call the fragment's single onClickHandler and copies localised strings into the fragment.
 * unbind must run at most once after construction: it nulls the fragment's view fields and
 * detaches every listener it added.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;

public class BookingListFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; set to null by unbind, which is how a second unbind call is detected.
   */
  private BookingListFragment target;

  /**
   * Each View field below keeps a view that received a listener, so unbind can remove that
   * listener later.
   */
  private View view2131296326;

  private View view2131296398;

  private View view2131296396;

  private View view2131296397;

  private View view2131296724;

  @UiThread
  public BookingListFragment_ViewBinding(final BookingListFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception naming the quoted field if the id is absent from
    // source, so every view here must exist in the inflated layout.
    target.mBookingListScreen = Utils.findRequiredView(source, R.id.booking_list_screen, "field 'mBookingListScreen'");
    target.mBookingListOuterScreen = Utils.findRequiredView(source, R.id.bookingListScreen, "field 'mBookingListOuterScreen'");
    target.mTopScreenSegment = Utils.findRequiredViewAsType(source, R.id.topBitmap, "field 'mTopScreenSegment'", ImageView.class);
    target.mBottomScreenSegment = Utils.findRequiredViewAsType(source, R.id.bottomBitmap, "field 'mBottomScreenSegment'", ImageView.class);
    target.mBookingListButtonLayout = Utils.findRequiredView(source, R.id.bookingListButtonLayout, "field 'mBookingListButtonLayout'");
    target.mTxtTimeToday = Utils.findRequiredViewAsType(source, R.id.txtTimeToday, "field 'mTxtTimeToday'", CustomTextView.class);
    target.mTxtJobAText = Utils.findRequiredViewAsType(source, R.id.job_a_text, "field 'mTxtJobAText'", CustomTextView.class);
    target.mTxtJobBText = Utils.findRequiredViewAsType(source, R.id.job_b_text, "field 'mTxtJobBText'", CustomTextView.class);
    target.mMainContainer = Utils.findRequiredViewAsType(source, R.id.mainContainer, "field 'mMainContainer'", ViewGroup.class);
    target.mMapTile = Utils.findRequiredViewAsType(source, R.id.mapTile, "field 'mMapTile'", ImageView.class);
    target.mMapTile2 = Utils.findRequiredViewAsType(source, R.id.mapTile2, "field 'mMapTile2'", ImageView.class);
    target.mMiniMapLocation = Utils.findRequiredView(source, R.id.location_map, "field 'mMiniMapLocation'");
    // The list view both fills a field and takes a handler, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.bookingList, "field 'mBookingListView' and method 'onClickHandler'");
    target.mBookingListView = Utils.castView(view, R.id.bookingList, "field 'mBookingListView'", ListView.class);
    view2131296326 = view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> parent,
          View itemView,
          int position,
          long id
        ) {
          // Passes the tapped row view, not the list, so onClickHandler receives the row rather
          // than the AdapterView.
          target.onClickHandler(itemView);
        }
      });
    target.mMiniMapTitle = Utils.findRequiredViewAsType(source, R.id.miniMapDetailsTitle, "field 'mMiniMapTitle'", CustomTextView.class);
    view = Utils.findRequiredView(source, R.id.bttBookingListTrack, "field 'mBttTrackingButton' and method 'onClickHandler'");
    target.mBttTrackingButton = Utils.castView(view, R.id.bttBookingListTrack, "field 'mBttTrackingButton'", CustomButton.class);
    view2131296398 = view;
    // The debouncing listener collapses rapid repeated taps before forwarding the view to
    // onClickHandler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickHandler(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bttBookingListCancelBooking, "field 'mBttCancelBooking' and method 'onClickHandler'");
    target.mBttCancelBooking = Utils.castView(view, R.id.bttBookingListCancelBooking, "field 'mBttCancelBooking'", CustomButton.class);
    view2131296396 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickHandler(clicked);
      }
    });
    target.mTxtNoBookings = Utils.findRequiredViewAsType(source, R.id.txtNoBookings, "field 'mTxtNoBookings'", TextView.class);
    target.mPrgLoadingBookingList = Utils.findRequiredView(source, R.id.prgLoadingBookingList, "field 'mPrgLoadingBookingList'");
    // The call-us button and the next-booking row only get a handler; the fragment keeps no field
    // for them.
    view = Utils.findRequiredView(source, R.id.bttBookingListProblemCallUs, "method 'onClickHandler'");
    view2131296397 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickHandler(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlNextBooking, "method 'onClickHandler'");
    view2131296724 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickHandler(clicked);
      }
    });

    // Strings are read once from the source view's context at bind time, so the fragment holds
    // those values until it is bound again.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.SCREEN_TITLE = res.getString(R.string.booking_list_screen_title);
    target.TIME_TEXT = res.getString(R.string.booking_list_screen_time_text);
    target.AS_DIRECTED = res.getString(R.string.booking_list_screen_as_directed);
    target.MINI_MAP_TITLE = res.getString(R.string.booking_list_screen_next_booking);
    target.LIST_SECTION_NEW_BOOKINGS = res.getString(R.string.booking_list_section_new_bookings_title);
    target.LIST_SECTION_OLD_BOOKINGS = res.getString(R.string.booking_list_section_old_bookings_title);
    target.NO_BOOKINGS = res.getString(R.string.booking_list_no_bookings);
    target.REFRESHING_BOOKINGS = res.getString(R.string.booking_list_refreshing);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookingListFragment target = this.target;
    // A second call finds target already null and throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so bindings count as released even if a later step
    // throws.
    this.target = null;

    target.mBookingListScreen = null;
    target.mBookingListOuterScreen = null;
    target.mTopScreenSegment = null;
    target.mBottomScreenSegment = null;
    target.mBookingListButtonLayout = null;
    target.mTxtTimeToday = null;
    target.mTxtJobAText = null;
    target.mTxtJobBText = null;
    target.mMainContainer = null;
    target.mMapTile = null;
    target.mMapTile2 = null;
    target.mMiniMapLocation = null;
    target.mBookingListView = null;
    target.mMiniMapTitle = null;
    target.mBttTrackingButton = null;
    target.mBttCancelBooking = null;
    target.mTxtNoBookings = null;
    target.mPrgLoadingBookingList = null;

    ((AdapterView<?>) view2131296326).setOnItemClickListener(null);
    view2131296326 = null;
    view2131296398.setOnClickListener(null);
    view2131296398 = null;
    view2131296396.setOnClickListener(null);
    view2131296396 = null;
    view2131296397.setOnClickListener(null);
    view2131296397 = null;
    view2131296724.setOnClickListener(null);
    view2131296724 = null;
  }
}
