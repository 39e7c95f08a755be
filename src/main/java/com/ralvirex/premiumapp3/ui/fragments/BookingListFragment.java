/*
 * Shows the user's bookings in two sections: active or upcoming ones, and the rest. Above them are
 * a mini map and buttons for the booking that UserProfile reports as last active. When the
 * slide-in animation ends, the list adapter is attached and a booking list request is sent. The
 * reply arrives as a bus event and is applied only while mRefresh is true; getBookingLists then
 * splits the bookings and updateUI syncs the empty-state text, spinner, mini map and buttons.
 * Confirming a cancellation sends a request, shows a progress screen and schedules a timeout on
 * mHandler, which a cancellation response, a failure or the timeout itself ends.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_CANCELLATION_FAILURE;
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_CANCELLATION_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_LIST_FOR_USER_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.events.EVENT_UI_BOOKING_LIST_UPDATED;
import com.ralvirex.premiumapp3.events.EVENT_UI_MINI_MAP_READY;
import com.ralvirex.premiumapp3.events.EVENT_UI_MINI_MAP_UPDATE_REQ;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG;
import com.ralvirex.premiumapp3.feed.BookingContent;
import com.ralvirex.premiumapp3.feed.BookingStatus;
import com.ralvirex.premiumapp3.feed.GetAppBestOfferConfirm;
import com.ralvirex.premiumapp3.feed.UserProfile;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.adapters.BookingListAdapter;
import com.ralvirex.premiumapp3.ui.adapters.SeparatedListAdapter;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.AnimationListener;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout is named through InjectLayout rather than inflated in this class; onCreateView leaves
 * creating the view to BaseFragment.
 */
@InjectLayout(R.layout.booking_list_screen)
public class BookingListFragment extends BaseFragment 
{
    /**
     * Serves as the back stack entry name, as the fragment tag in getFragmentTransaction and as
     * the name passed to remotePopBackstack, so all three refer to the same entry.
     */
    private static final String                    FRAGMENT_TAG                                         = "BookingListFragment";

    /**
     * Each adapter receives one of these tags, and onClickHandler reads it back from a tapped row
     * to choose which list the row position indexes. Only LIST_ID_NEW is compared, so any other
     * tag selects the old list.
     */
    private static final       String              LIST_ID_NEW                                          = "LIST_ID_NEW";
    private static final       String              LIST_ID_OLD                                          = "LIST_ID_OLD";
    /**
     * Length in milliseconds of both the slide-in and the slide-away animation.
     */
    private static final       int                 ANIMATION_DURATION_MS                                = 300;

    /**
     * Filled by ButterKnife from the annotated resources. The view fields are null until binding,
     * which is why several methods check mMainContainer or mBookingListView before using them.
     */
    public @BindString(R.string.booking_list_section_new_bookings_title)    String                         LIST_SECTION_NEW_BOOKINGS;
    public @BindString(R.string.booking_list_section_old_bookings_title)    String                         LIST_SECTION_OLD_BOOKINGS;
    public @BindString(R.string.booking_list_screen_time_text)              String                         TIME_TEXT;
    public @BindString(R.string.booking_list_screen_next_booking)           String                         MINI_MAP_TITLE;
    public @BindString(R.string.booking_list_screen_as_directed)            String                         AS_DIRECTED;
    public @BindString(R.string.booking_list_no_bookings)                   String                         NO_BOOKINGS;
    public @BindString(R.string.booking_list_refreshing)                    String                         REFRESHING_BOOKINGS;
    public @BindString(R.string.booking_list_screen_title)                  String                         SCREEN_TITLE;
    public @BindView(R.id.txtTimeToday)                                     CustomTextView                 mTxtTimeToday;
    public @BindView(R.id.job_a_text)                                       CustomTextView                 mTxtJobAText;
    public @BindView(R.id.job_b_text)                                       CustomTextView                 mTxtJobBText;
    public @BindView(R.id.bookingList)                                      ListView                       mBookingListView;
    public @BindView(R.id.miniMapDetailsTitle)                              CustomTextView                 mMiniMapTitle; 
    public @BindView(R.id.booking_list_screen)                              View                           mBookingListScreen;
    public @BindView(R.id.bookingListScreen)                                View                           mBookingListOuterScreen;
    public @BindView(R.id.txtNoBookings)                                    TextView                       mTxtNoBookings;
    public @BindView(R.id.prgLoadingBookingList)                            View                           mPrgLoadingBookingList;
    public @BindView(R.id.mapTile)                                          ImageView                      mMapTile; 
    public @BindView(R.id.mapTile2)                                         ImageView                      mMapTile2; 
    public @BindView(R.id.mainContainer)                                    ViewGroup                      mMainContainer;
    public @BindView(R.id.location_map)                                     View                           mMiniMapLocation;
    public @BindView(R.id.topBitmap)                                        ImageView                      mTopScreenSegment;
    public @BindView(R.id.bottomBitmap)                                     ImageView                      mBottomScreenSegment;
    public @BindView(R.id.bookingListButtonLayout)                          View                           mBookingListButtonLayout;
    public @BindView(R.id.bttBookingListTrack)                              CustomButton                   mBttTrackingButton;
    public @BindView(R.id.bttBookingListCancelBooking)                      CustomButton                   mBttCancelBooking;

    /**
     * The what code of the cancellation timeout message. It must differ from any other message
     * sent to mHandler, and removeMessages uses it to drop a pending timeout.
     */
    private static final       int                 CANCEL_BOOKING_REQUEST_TIMEOUT                       = 99;
    /**
     * 30 * 1000 = 30000 ms, the wait after confirming a cancellation before timeoutCancelBooking
     * dismisses the progress screen if no reply has come.
     */
    private static final       int                 HOW_LONG_SHOULD_USER_WAIT_BEFORE_GIVING_UP_ON_CANCELLATION_MS = 30 * 1000;

    /**
     * These lists are handed to the adapters in onCreate and are afterwards cleared and refilled
     * in place, so the adapters keep reading the same list objects.
     */
    private                    List<BookingContent>mBookingListNew                                      = null;
    private                    List<BookingContent>mBookingListOld                                      = null;
    /**
     * The booking shown in the mini map area and used by the track, cancel and call controls.
     * getBookingLists takes it from UserProfile and leaves it out of both lists; null means no
     * mini map and a hidden button row.
     */
    private                    BookingContent      mFirstBooking                                        = null;
    private                    BookingListAdapter  mNewBookingListAdapter                               = null;
    private                    BookingListAdapter  mOldBookingListAdapter                               = null;
    /**
     * Combines the two adapters under section titles. It is created empty here, and its sections
     * are added in updateBookingsList.
     */
    private                    SeparatedListAdapter mSeparatedListAdapter;
    /**
     * Created on the first setupMiniFragment call that has a booking; later calls send an update
     * request instead of adding another child.
     */
    private                    MiniMapFragment     mMiniMapChildFragment;

    /**
     * True while a booking list reply is expected. It gates handleBookingListResponse and chooses
     * between the spinner and the no-bookings text in updateUI.
     */
    private boolean mRefresh = false;
    /**
     * Set when the slide-in animation ends and never cleared. Until then updateUI only shows the
     * loading state and keeps the map container hidden.
     */
    private boolean mUIComplete = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        // Lists and adapters are built once per fragment instance, so they survive the view being
        // recreated. mRefresh starts true so that the first reply is accepted.
        Debug.info();
        
        // Set before super.onCreate so the value is in place when the base class's onCreate runs.
        setBusRegisterBackgroundEvents(false);
        
        super.onCreate(savedInstanceState);
        
        getArguments();
        
        mBookingListNew = new ArrayList<>();
        mBookingListOld = new ArrayList<>();
        mRefresh = true; // trigger initial list of bookings to be downloaded
        
        mNewBookingListAdapter = new BookingListAdapter(getActivity(), mBookingListNew, LIST_ID_NEW);
        mOldBookingListAdapter = new BookingListAdapter(getActivity(), mBookingListOld, LIST_ID_OLD);
        mSeparatedListAdapter = new SeparatedListAdapter(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Without this call the two options menu callbacks below never run, and the refresh item
        // never appears.
        setHasOptionsMenu(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume()
    {
        Debug.info();
        super.onResume();
        // Reapplies the view state on every resume. This is the first updateUI call that can take
        // effect, because updateUI does nothing until the fragment is resumed.
        updateUI();
    }

    //used with the map underneath the list for the next booking
    private void handleDisplayOfMapTile()
    {
        // Shows the container and the button row with the first booking's date and the first lines
        // of its pickup and drop-off addresses, or hides both when there is no booking. A missing
        // drop-off address shows the as-directed text instead.
        Debug.info();
        if ((mFirstBooking != null) && (mMainContainer != null))
        {
            mMainContainer.setVisibility(View.VISIBLE);
            mBookingListButtonLayout.setVisibility(View.VISIBLE);
            mTxtTimeToday.setText(Utility.getFriendlyDate(mFirstBooking.getLocalPickupDate()));
            mTxtJobAText.setText(mFirstBooking.getFromAddress().getAddressFirstLine());
            if (mFirstBooking.getToAddress() != null)
                mTxtJobBText.setText(mFirstBooking.getToAddress().getAddressFirstLine());
            else
                mTxtJobBText.setText(AS_DIRECTED);
        }
        else
        {
            if (mMainContainer != null)
            {
                mMainContainer.setVisibility(View.GONE);
                mBookingListButtonLayout.setVisibility(View.GONE);
            }
        }
    }

    //   setup our small fragment above the list
    private void setupMiniFragment()
    {
        // Runs from updateBookingsList and from every full updateUI pass, so it must tolerate
        // repeated calls: the child MiniMapFragment is added once, and later passes only request
        // an update for the current first booking.
        Debug.info();
        
        if (mMainContainer != null)
        {
            Bundle b = new Bundle(getParameters());       //clone the base parameters passed to this fragment
            // The bundle is used only when the child is first created; later changes of booking
            // reach the map through the update request event.
            b.putParcelable(GetAppBestOfferConfirm.MetaData.BEST_OFFER_RESULT, mFirstBooking);

            // With no first booking there is nothing to map, so the whole container and its buttons are hidden.
            if (mFirstBooking != null)
            {
                if (mMiniMapChildFragment == null)
                {
                    mMiniMapChildFragment = new MiniMapFragment();           
                    mMiniMapChildFragment.setArguments(b);
                    getChildFragmentManager().beginTransaction().add(R.id.location_map, mMiniMapChildFragment).commit();
                }
                else
                {
                    // The event object is created and not kept, so any effect it has comes from
                    // its constructor. Every event this class sends follows the same pattern.
                    new EVENT_UI_MINI_MAP_UPDATE_REQ(mFirstBooking);
                }
                mMainContainer.setVisibility(View.VISIBLE);
                handleDisplayOfMapTile();
            }
            else
            {
                mMainContainer.setVisibility(View.GONE);
                handleDisplayOfMapTile();
            }
        }
    }
    /**
     * The view argument is unused; the animation always runs on mBookingListScreen. Its end
     * callback is the only place that sets mUIComplete and enables full UI updates.
     */
    private void animateIn(View viewToAnimate)
    {
        Debug.info();
        // slide in
        // update the UI post-animation, rather than here
        new AnimationBuilder()  
                                .with(mBookingListScreen)               //view being animated
                                .animateFromRight(ANIMATION_DURATION_MS, mBookingListScreen)
                                .withAlpha()
                                .animateAwayTopListener(new AnimationListener()
                                {
                                    @Override
                                    public void onAnimationEnd(Animator animator)
                                    {
                                        mUIComplete = true;
                                        // This order matters: mRefresh is set before
                                        // updateBookingsList sends its list request.
                                        mRefresh = true;
                                        updateBookingsList();
                                        // Both lists are still empty and mRefresh is true at this
                                        // point, so this updateUI call shows the spinner until the
                                        // reply arrives.
                                        updateUI();
                                    }
                                }).perform();                       //perform the animation immediately

    }

    private void animateAway(View viewToAnimate)
    {
        // The back stack is popped only after the slide-out finishes, and only if the manual pop
        // flag set by onBackKeyPressed is still set.
        Debug.info();
        // slide away
        new AnimationBuilder()  
                                .with(mBookingListScreen)               //view being animated
                                .animateToRight(ANIMATION_DURATION_MS, mBookingListScreen)
                                .withAlpha()
                                .animateAwayTopListener(new AnimationListener()
                                {
                                    @Override
                                    public void onAnimationEnd(Animator animator)
                                    {
                                        Debug.info();
                                        if (mPresentationController.isManualPopBackStack())
                                            mPresentationController.remotePopBackstack(FRAGMENT_TAG);
                                    }
                                }).perform();                       //perform the animation immediately
    }

    @Override
    public void onBackKeyPressed()
    {
        Debug.info();
        // A back press is ignored while the fragment is not visible, so no slide-away starts in
        // that case.
        if (isVisible())
        {
            mPresentationController.setManualPopBackStack();
            animateAway(mBookingListScreen);
        }
    }

    private void updateTrackingIcon()
    {
        // With no first booking the button's visibility is left as it was; handleDisplayOfMapTile
        // hides the whole row in that case. Dispatched always shows tracking, while VehicleArrived
        // and PassengerOnBoard depend on a translated setting.
        if (mFirstBooking != null)
        {
            switch (mFirstBooking.getBookingStatus())
            {
            case Dispatched:
                mBttTrackingButton.setVisibility(View.VISIBLE);
                break;
            case VehicleArrived:
            case PassengerOnBoard:
                if (Settings.getInstance().getTranslatedSettings().isTrackPOBEnabled())
                    mBttTrackingButton.setVisibility(View.VISIBLE);
                else
                    mBttTrackingButton.setVisibility(View.GONE);
                break;
            default:    mBttTrackingButton.setVisibility(View.GONE); break;
            }
        }
        mBookingListButtonLayout.invalidate();
    }

    private void updateCancelBookingButton()
    {
        // A missing booking maps to BookingStatus.Any, so one check covers it. For example,
        // Confirmed or Dispatched shows the button, while PassengerOnBoard hides it just as
        // Completed or Cancelled do.
        BookingStatus status = (mFirstBooking == null ? BookingStatus.Any : mFirstBooking.getBookingStatus());

        if ((status == BookingStatus.Any) ||
            (status == BookingStatus.Cancelled) ||
            (status == BookingStatus.Completed) ||
            (status == BookingStatus.PassengerOnBoard))
        {
            mBttCancelBooking.setVisibility(View.GONE);
        }
        else
        {
            mBttCancelBooking.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        // Runs on every view creation, so each return to this screen replays the slide-in and
        // starts from empty lists that wait for a fresh reply.
        Debug.info();
        
        new EVENT_SET_ACTION_BAR_TITLE(SCREEN_TITLE);
        
        // slide in
        animateIn(view);

        mRefresh = true;
        mBookingListNew.clear();
        mBookingListOld.clear();
        // The fragment is not yet resumed while its view is being created, so this call has no
        // visible effect; onResume repeats it.
        updateUI();
    }

    private void updateBookingsList()
    {
        // Runs once per slide-in, from the animation's end callback. The sections are added each
        // time it runs, and the request is sent only when the list view is bound.
        setupMiniFragment();
        
        // add lists of bookings to separated list adapter
        mSeparatedListAdapter.addSection(LIST_SECTION_NEW_BOOKINGS, mNewBookingListAdapter);
        mSeparatedListAdapter.addSection(LIST_SECTION_OLD_BOOKINGS, mOldBookingListAdapter);
        // notify booking list view UI of change
        if (mBookingListView != null)
        {   
            mBookingListView.setAdapter(mSeparatedListAdapter);
            
            mMiniMapTitle.setText(MINI_MAP_TITLE);
            // The title text is set but kept invisible; the alpha is applied ahead of any later
            // display.
            mMiniMapTitle.setVisibility(View.INVISIBLE);
            mMiniMapTitle.setAlpha(0.75f);
            mTxtJobBText.setAlpha(0.75f); // visually match to the miniMapTitle
            // request booking list for user
            ServiceAPI.sendGetAppBookingListRequestForUser();

            updateTrackingIcon();

            updateCancelBookingButton();
        }
    }

    private void renderBitmap()
    {
        // Reads the bitmap held in MiniMapFragment's static field, so that bitmap must already
        // exist when the ready event arrives. The mutable ARGB_8888 copy feeds two tiles: mMapTile
        // shows the whole image with a colour filter and is later swapped for a rounded snapshot,
        // while mMapTile2 shows only the circular part.
        final Bitmap origBitmap = MiniMapFragment.mBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (origBitmap != null)
        {  
            final Bitmap destBitmap = GetBitmapClippedCircle(origBitmap);

            mMapTile.setImageBitmap(origBitmap);
            // SRC_ATOP paints the filter colour only over pixels the bitmap already covers, so
            // transparent areas stay transparent.
            mMapTile.setColorFilter(0x60FFFFFF, PorterDuff.Mode.SRC_ATOP);
            mMapTile2.setImageBitmap(destBitmap);


            final ViewTreeObserver vto = mMapTile.getViewTreeObserver();    // crop the tile once it has been laid out
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
            {
                @Override
                public boolean onPreDraw()
                {
                    if (mMapTile != null)
                    {
                        mMapTile.getViewTreeObserver().removeOnPreDrawListener(this);
                        Debug.info();
                        mMapTile.buildDrawingCache();   
                        Bitmap b = mMapTile.getDrawingCache();              //take a snap shot of drawing cache.
                        // null while the tile has no size (its container hidden): nothing to crop
                        if (b != null)
                            performCrop(b);
                    }
                    // With the tile, returning false cancels this draw pass and the tile is drawn next
                    // time with the rounded drawable. With the view gone (mMapTile null), the frame draws.
                    return mMapTile == null;
                }
            });
        }
    }

    @Subscribe
    public void handleMiniMapReady(EVENT_UI_MINI_MAP_READY p_Event)
    {
        // The user sees the map only through the two image tiles made by renderBitmap; the live
        // map view itself stays hidden.
        Debug.info();
        renderBitmap();
        // keep the map invisible
        mMiniMapLocation.setVisibility( View.INVISIBLE );
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // add local menu option to refresh booking list
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the refresh item that onOptionsItemSelected handles.
        inflater.inflate(R.menu.refresh, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Refresh clears both lists and the first booking so that updateUI shows the spinner, then
        // sends a request; with mRefresh true, handleBookingListResponse accepts the reply. For
        // example, with 3 new and 2 old bookings on screen, the list empties and the map container
        // hides until the reply arrives.
        if (item.getItemId() == R.id.mnuRefresh)
        {
            mRefresh = true;
            mBookingListNew.clear();
            mBookingListOld.clear();
            // clear any items in the list
            mSeparatedListAdapter.notifyDataSetChanged();
            mFirstBooking = null;
            updateUI();
            // request booking list for user
            ServiceAPI.sendGetAppBookingListRequestForUser();
            
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static void show(PresentationController controller)
    {
        // Creates the fragment with an empty arguments bundle and passes it to the controller to
        // be shown.
        BaseFragment fragment = new BookingListFragment();

        Bundle args = new Bundle(2);
        fragment.setArguments(args);
        controller.showFragment(fragment);
    }

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fm)
    {
        // Replaces whatever is in fragment_container and records the step on the back stack under
        // FRAGMENT_TAG, so popping that name returns to the previous screen.
        return fm.beginTransaction()
                                    .addToBackStack(FRAGMENT_TAG)
                                    .replace(R.id.fragment_container, this, FRAGMENT_TAG);
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fm)
    {
        // Pops the back stack through the controller and returns null, so the caller gets no
        // transaction to commit.
        Debug.info("popping the backstack...");
        this.mPresentationController.popBackstack();
        return null;
    }

    @Override
    public String getFragmentTag()
    {
        return FRAGMENT_TAG;
    }

    public static Bitmap GetBitmapClippedCircle(Bitmap p_Bitmap)
    {
        // Returns a new bitmap of the same size in which only a circle is drawn from the input;
        // the input bitmap itself is not changed.
        final int width = p_Bitmap.getWidth();
        final int height = p_Bitmap.getHeight();
        final Bitmap outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Path path = new Path();
        // The divisions are done in floating point. A 250 x 480 bitmap gives a centre of
        // (200, 192) and a radius of min(250, 144) = 144.
        path.addCircle(
                       ((float) width / 100 * 80),      //x target position of center of circle
                       ((float) height / 100 * 40),     //y target position of center of circle
                       (Math.min((float) width, (float) height / 100 * 30)),         //radius of circle
                       Path.Direction.CCW);
        final Canvas canvas = new Canvas(outputBitmap);
        // The clip is set before drawing, so the drawBitmap call writes only inside the circle;
        // drawing first would copy the whole image.
        canvas.clipPath(path);
        canvas.drawBitmap(p_Bitmap, 0f, 0f, null);
        return outputBitmap;
    }

    public void performCrop(Bitmap bitmap)
    {
        // The corner radius is the shorter side divided by 16 in integer arithmetic; a 480 x 250
        // snapshot gives 250 / 16 = 15. The pre-draw listener in renderBitmap calls this with the
        // tile's drawing-cache snapshot.
        final RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        roundedDrawable.setCornerRadius(Math.min(bitmap.getHeight(), bitmap.getWidth()) / 16);
        mMapTile.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mMapTile.setImageDrawable(roundedDrawable);
        mMapTile.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.bttBookingListCancelBooking, R.id.bttBookingListProblemCallUs, R.id.bttBookingListTrack, R.id.rlNextBooking})
    @OnItemClick(R.id.bookingList)
    public void onClickHandler(View view)
    {
        // One handler serves the four buttons and taps on list rows, telling them apart by view
        // id; a list row is recognised by the id addDestinationScreenRow.
        BookingContent selectedBooking;
        // determine which view raised this event
        Debug.dumpResourceId(view.getId());
        switch (view.getId())
        {
        // user selected a booking in the list to show details for
            case R.id.addDestinationScreenRow:
            {
                // The row's tag holds its ViewHolderItem, which supplies a position and the tag
                // given to the row's adapter. The position is used directly as an index into the
                // sub-list that the tag names, not into the combined sectioned list.
                final BookingListAdapter.ViewHolderItem holderItem = (BookingListAdapter.ViewHolderItem) view.getTag();
                final int position = holderItem.getParameterCellPosition(view);
                final String uniqueTag = holderItem.getUniqueTag(view);

                if (uniqueTag.contentEquals(LIST_ID_NEW))
                {
                    // get booking at relevant list position
                    selectedBooking = mBookingListNew.get(position);
                }
                else
                {
                    // get booking at relevant list position
                    selectedBooking = mBookingListOld.get(position);
                }
                mPresentationController.showBookingDetailsScreen(selectedBooking);
            }
                break;
            case R.id.bttBookingListTrack:
                mPresentationController.showTrackingScreenLatest();
                break;
            case R.id.bttBookingListProblemCallUs:
            {
                // This branch reads mFirstBooking without a null check, so it requires a first
                // booking to be set.
                String driverPhone;
                if (mFirstBooking.getVehicleDetails() == null)
                    driverPhone = null;
                else
                    driverPhone = mFirstBooking.getVehicleDetails().getDriverTelephoneNumber();

                // The driver is called only while the booking is Dispatched or VehicleArrived and
                // a non-empty driver number exists. In every other case the vendor number is used,
                // so a Confirmed booking with a driver number still calls the vendor.
                if (((mFirstBooking.getBookingStatus() == BookingStatus.Dispatched) ||
                     (mFirstBooking.getBookingStatus() == BookingStatus.VehicleArrived)) && 
                    (driverPhone != null) && 
                    (!driverPhone.equals("")) )
                {
                    mPresentationController.callTelephoneNumber(getContext(), driverPhone);
                }
                else
                {
                    if ((mFirstBooking.getVendorPhone() == null) || 
                        (mFirstBooking.getVendorPhone().equals(""))) 
                    {
                        mPresentationController.callTelephoneNumber(getContext());   // universal number
                    }
                    else
                    {
                        mPresentationController.callTelephoneNumber(getContext(), mFirstBooking.getVendorPhone());
                    }
                }
            }
                break;

            case R.id.bttBookingListCancelBooking:
            {
                // This only asks for confirmation; the cancellation request is sent from the
                // dialog's confirm callback.
                showConfirmCancelBookingDialog();
            }
                break;

            case R.id.rlNextBooking:
            {
                selectedBooking = mFirstBooking;
                mPresentationController.showBookingDetailsScreen(selectedBooking);
            }
                break;

            default:
                break;
        }
    }

    private void showConfirmCancelBookingDialog()
    {
        // A two-button question dialog with both text fields off and no prefilled string (-1). No
        // cancel callback is passed, so dismissing the dialog does nothing in this class.
        new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.booking_confirmation_remove_booking,
                                         R.string.booking_confirmation_remove_booking_query,
                                         R.string.booking_confirmation_remove_booking_yes,
                                         R.string.booking_confirmation_remove_booking_no,
                                         CustomMessageDialogFragment.DIALOG_STYLE.TWO_BUTTON,
                                         CustomMessageDialogFragment.DIALOG_PURPOSE.QUESTION,
                                         false,     //one way edit text
                                         false,     //two way edit text
                                         -1,        //id of string to prefill
                                         new CustomMessageDialogFragment.OnConfirmListener()
                                         { // accept callback
                                             @Override
                                             public void onConfirm(String tag)
                                             {
                                                 // The request always uses the first booking's id, so
                                                 // the booking cancelled is the one shown in the mini
                                                 // map area.
                                                 ServiceAPI.sendBookingCancellationRequest(mFirstBooking.getBookingId());
                                                 mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW);
                                                 // Both cancellation events remove this delayed
                                                 // message; if neither arrives within 30000 ms,
                                                 // mHandler runs timeoutCancelBooking.
                                                 mHandler.sendMessageDelayed(Message.obtain(mHandler, CANCEL_BOOKING_REQUEST_TIMEOUT),
                                                                             HOW_LONG_SHOULD_USER_WAIT_BEFORE_GIVING_UP_ON_CANCELLATION_MS);
                                             }
                                         }, null);  //cancel callback 
    }

    private void timeoutCancelBooking()
    {
        // Tells ServiceAPI that the UI has stopped waiting and dismisses the progress screen. The
        // booking lists are not reread here.
        ServiceAPI.sendBookingCancellationRequestUITimeout(0);
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
    }

    /**
     * Created during construction of the fragment, so it is tied to that thread's looper. Because
     * dispatchMessage is overridden, messages are handled here directly and a Runnable callback
     * attached to a message would never run.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void dispatchMessage(Message msg)
        {
            switch (msg.what)
            {
                case CANCEL_BOOKING_REQUEST_TIMEOUT:
                {
                    timeoutCancelBooking();
                }
                break;
            default:
                break;
            }
        }
    };

    private void updateUI()
    {
        // Does nothing unless the fragment is resumed. Before the slide-in ends it only shows the
        // loading or no-bookings state and hides the map container; afterwards it also syncs the
        // buttons and the mini map. In both branches mRefresh decides the state: true shows the
        // spinner with the text hidden, false shows the no-bookings text.
        if (isResumed() && mUIComplete)
        {
            updateTrackingIcon();

            updateCancelBookingButton();

            // update map fragment
            setupMiniFragment();
            // Only the two lists are checked. The first booking is kept out of them, so a user
            // whose only booking is the first one sees the no-bookings text beneath the mini map.
            if ((mBookingListNew.size() == 0) && (mBookingListOld.size() == 0))
            {
                mTxtNoBookings.setVisibility((mRefresh ? View.GONE : View.VISIBLE));
                // refresh message or 'no bookings'?
                mTxtNoBookings.setText((mRefresh ? REFRESHING_BOOKINGS : NO_BOOKINGS));
                mPrgLoadingBookingList.setVisibility((mRefresh ? View.VISIBLE : View.GONE));
            }
            else
            {
                mTxtNoBookings.setVisibility(View.GONE);
                mPrgLoadingBookingList.setVisibility(View.GONE);
            }
        }
        else if ((isResumed()))
        {
            mTxtNoBookings.setVisibility((mRefresh ? View.GONE : View.VISIBLE));
            // refresh message or 'no bookings'
            mTxtNoBookings.setText((mRefresh ? REFRESHING_BOOKINGS : NO_BOOKINGS));
            mPrgLoadingBookingList.setVisibility((mRefresh ? View.VISIBLE : View.GONE));
            mMainContainer.setVisibility(View.GONE);
        }
    }

    private void getBookingLists(final List<BookingContent> list)
    {
        // start with 2 fresh empty lists
        if (mBookingListOld == null)
            mBookingListOld = new ArrayList<>();
        if (mBookingListNew == null)
            mBookingListNew = new ArrayList<>();
        // Both lists are rebuilt in place from the given list, and mFirstBooking is taken first so
        // that booking can be skipped by id. With a last active booking of id 7 and entries 7
        // Dispatched, 8 Confirmed and 9 Completed, the new list holds 8 and the old list holds 9.
        mBookingListNew.clear();
        mBookingListOld.clear();

        // Read from UserProfile rather than from the given list, so the first booking can be set
        // even when the list does not contain it.
        mFirstBooking = UserProfile.getInstance().getLastActiveBooking();

        for (final BookingContent bc : list)
        {
            if (bc == null)
                continue; // skip empty entry
            if ((mFirstBooking != null) && (bc.getBookingId()==mFirstBooking.getBookingId()))
                continue; // already accounted for this one.
            // Statuses not listed here, such as Completed or Cancelled, go to the old list.
            switch (bc.getBookingStatus())
            {
                            //   active and upcoming bookings go to the new bookings list
            case Dispatched:
            case VehicleArrived:
            case PassengerOnBoard:
            case Confirmed:
            case BookedActive:
            case BookedNotActive:
                mBookingListNew.add(bc);
                break;
                            //   place the rest in the old bookings list
            default: mBookingListOld.add(bc); break;
            }
        }
    }
    @Subscribe
    public void handleBookingListResponse(EVENT_BOOKING_LIST_FOR_USER_RESPONSE p_Event)
    {
        // Ignored unless a reply is expected. Clearing mRefresh first drops any further reply
        // until the next refresh and lets updateUI switch from the spinner to the results or the
        // no-bookings text.
        if (mRefresh)
        {
            mRefresh = false;
            getBookingLists(p_Event.getBookingList());
            // booking list notify UI we have new information
            mSeparatedListAdapter.notifyDataSetChanged();
            updateUI();
        }
    }

    @Subscribe
    public void handleBookingListUpdated(EVENT_UI_BOOKING_LIST_UPDATED p_Event)
    {
        Debug.info();
        // Applied whatever the value of mRefresh and without changing it, so a pending refresh
        // still accepts its later reply.
        getBookingLists(p_Event.getBookingList());
        mSeparatedListAdapter.notifyDataSetChanged();
        updateUI();
    }

    @Subscribe
    public void handleBookingCancellation(EVENT_BOOKING_CANCELLATION_RESPONSE ev)
    {
        Debug.info();

        // Stops the pending timeout before dismissing the progress screen, then rebuilds the lists
        // from the bookings UserProfile already holds instead of sending another request.
        mHandler.removeMessages(CANCEL_BOOKING_REQUEST_TIMEOUT);
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);

        getBookingLists(UserProfile.getInstance().getBookingList());    // re-read what already exists

        mSeparatedListAdapter.notifyDataSetChanged();

        updateUI();
    }

    @Subscribe
    public void handleBookingCancellationFailure(EVENT_BOOKING_CANCELLATION_FAILURE ev)
    {
        Debug.info();

        // The same timeout and progress cleanup as a successful cancellation, but the lists are
        // left unchanged and the controller reports the failure for the booking id carried by the
        // event.
        mHandler.removeMessages(CANCEL_BOOKING_REQUEST_TIMEOUT);
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);

        mPresentationController.showBookingCancellationFailure(getContext(), ev.getBookingId());
    }

    @Override
    public Object getBusContext()
    {
        // Returns the fragment itself as the bus context, the object whose @Subscribe methods
        // above receive the events.
        return this;
    }

}
