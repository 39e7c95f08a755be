/*
 * Runs an address-picking screen for either a pickup or a destination, with a search box in the
 * action bar and one sectioned list of recent, nearby, popular, airport or search-result
 * addresses. Text typed into the search box is debounced through mHandler and sent to
 * DataManagement, whose responses are routed into the section adapters by the event-name mappings
 * set up in onViewCreated. Tapping a row resolves it to an Address, getting coordinates for a
 * Places result from the Geocoder or a Places lookup, then posts a pickup or destination event and
 * animates the screen away. The close-down path sets the controller's manual back-stack mode
 * before animating, and the end of that animation decides whether and how this fragment's
 * back-stack entry is popped.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.database.DataSetObserver;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnItemClick;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_ADDRESS_AVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_ADDRESS_PLACE_REFRESH_REQUEST;
import com.ralvirex.premiumapp3.events.EVENT_DESTINATION_ADDRESS;
import com.ralvirex.premiumapp3.events.EVENT_GET_POPULAR_ADDRESSES_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_GOOGLE_PLACE_LOOKUP_RESULT;
import com.ralvirex.premiumapp3.events.EVENT_POINTS_OF_INTEREST_ADDRESSES_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_RECENT_DESTINATION_ADDRESSES;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.adapters.DataManagement;
import com.ralvirex.premiumapp3.ui.adapters.SearchAirportsListAdapter;
import com.ralvirex.premiumapp3.ui.adapters.SearchListAdapter;
import com.ralvirex.premiumapp3.ui.adapters.SearchPOIListAdapter;
import com.ralvirex.premiumapp3.ui.adapters.SeparatedListAdapter;
import com.ralvirex.premiumapp3.ui.adapters.ViewHolderItemBase;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.Airport;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.AnimationListener;
import com.ralvirex.premiumapp3.utils.LocationAddress;
import com.ralvirex.premiumapp3.utils.LocationClient;
import com.ralvirex.premiumapp3.utils.PlacesAddress;
import com.ralvirex.premiumapp3.utils.Settings;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.List;

@InjectLayout(R.layout.add_destination_screen)
public class AddAddressFragment extends BaseFragment implements SearchView.OnQueryTextListener {
  /**
   * Names both the fragment and its back-stack entry in getFragmentTransaction, and is the name
   * animateAway asks the controller to pop.
   */
  public static final String FRAGMENT_TAG = "AddAddressFragment";
  private static final int ANIMATION_DURATION_MS = 300;

  /**
   * Argument key for the Address given to show(); when it is absent, onCreate selects pickup mode.
   */
  private static final String PICKUP_ADDRESS = "PICKUP_ADDRESS";
  /**
   * Used only as the what code of the debounced query message on mHandler.
   */
  private static final int EVENT_SEND_ADDRESS_QUERY = 324234;

  /**
   * Milliseconds the search waits after the last keystroke; each new keystroke restarts the wait.
   */
  private static final int EVENT_SEND_ADDRESS_QUERY_HOLDOFF_PERIOD = 1000;

  @BindView(R.id.addDestinationScreen)
  public View mAddDestinationScreen;

  @BindView(R.id.topBitmap)
  public ImageView mTopScreenSegment;

  @BindView(R.id.bottomBitmap)
  public ImageView mBottomScreenSegment;

  @BindView(R.id.lstParentListView)
  public ListView mParentListView;

  @BindString(R.string.add_destination_screen_search_header)
  public String mSearchHeaderString;
  @BindString(R.string.add_destination_screen_airports_header)
  public String mAirportsHeaderString;
  @BindString(R.string.add_destination_screen_recents_header)
  public String mRecentsHeaderString;
  @BindString(R.string.add_destination_screen_nearbys_header)
  public String mNearbysHeaderString;
  @BindString(R.string.add_destination_screen_populars_header)
  public String mPopularsHeaderString;
  @BindString(R.string.add_destination_screen_title)
  public String SCREEN_TITLE;

  /**
   * True when show() passed no address. It decides which sections are shown, which event
   * sendAddressEvent posts and which animateAway branch runs.
   */
  private boolean mIsAddressPickup;
  private Address mDestinationAddress;
  /**
   * Starts as the argument address and is sent with each search request. onLocationItemClicked
   * overwrites it with the tapped row's address in either mode.
   */
  private Address mPickupAddress;

  /**
   * Parent adapter of the single ListView; the other adapters are added to and removed from it as
   * sections keyed by the header strings.
   */
  private SeparatedListAdapter mSeparatedListAdapter;
  private SearchAirportsListAdapter mAirportsListAdapter;
  private SearchListAdapter mSearchListAdapter;
  private SearchListAdapter mRecentsListAdapter;
  private SearchListAdapter mPopularListAdapter;
  private SearchPOIListAdapter mPOIsListAdapter;
  private DataSetObserver mDataSetObserver;
  private DataManagement mDataManagement;

  /**
   * Latest search text, read when the delayed query fires, so the request uses the text as it
   * stands at that moment.
   */
  private String mLocation = null;

  /**
   * Bound to the looper of the thread that builds the fragment. It runs the debounced search and,
   * through post(), the geocoder results coming back from the worker thread.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == EVENT_SEND_ADDRESS_QUERY) {
        mDataManagement.requestAddressListByName(mLocation, mIsAddressPickup, mPickupAddress);
      }
    }
  };

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Arguments must be set, as show() does; a bundle without PICKUP_ADDRESS, or with a null one,
    // gives pickup mode.
    Bundle bundle = getArguments();
    mPickupAddress = (Address) bundle.getParcelable(PICKUP_ADDRESS);
    mIsAddressPickup = mPickupAddress == null;

    mDataManagement = new DataManagement();
    mSeparatedListAdapter = new SeparatedListAdapter(getContext());
    // Each list adapter wraps a list from mDataManagement and carries the tag string that
    // getUniqueTag later returns to onLocationItemClicked, so these strings and the switch cases
    // there must match.
    mAirportsListAdapter = new SearchAirportsListAdapter(getContext(), mDataManagement.getSmallAirportList(), "AIRPORTS_LIST");
    mSearchListAdapter = new SearchListAdapter(getContext(), mDataManagement.getMergedAddressList(), "ADDRESS_LIST");
    mRecentsListAdapter = new SearchListAdapter(getContext(), mDataManagement.getRecentAddressList(), "RECENT_LIST");
    mPopularListAdapter = new SearchListAdapter(getContext(), mDataManagement.getPopularAddressList(), "POPULAR_LIST");
    mPOIsListAdapter = new SearchPOIListAdapter(getContext(), mDataManagement.getPOIAddressList(), "POI_LIST");

    // Redraws the rows when the sectioned adapter reports a change; the isVisible check keeps it
    // from touching the list while the fragment is not shown.
    mDataSetObserver = new DataSetObserver() {
      @Override
      public void onChanged() {
        if (isVisible()) {
          mParentListView.invalidateViews();
        }
      }
    };
    mSeparatedListAdapter.registerDataSetObserver(mDataSetObserver);
  }


  /**
   * Rebuilds the default sections for the current mode. Pickup shows recents and nearby places,
   * plus airports only inside the local zone; destination shows recents and popular addresses.
   * Both remove the search section and the other mode's sections, so calling this after
   * hideMiscSections restores the default layout.
   */
  private void setVisibleSections() {
    if (mIsAddressPickup) {
      mSeparatedListAdapter
              .removeSection(mPopularsHeaderString)
              .removeSection(mSearchHeaderString);
      if (LocationClient.getInstance().isInLocalZone()) {
        mSeparatedListAdapter.addSection(mAirportsHeaderString, mAirportsListAdapter);
      } else {
        mSeparatedListAdapter.removeSection(mAirportsHeaderString);
      }
      mSeparatedListAdapter
              .addSection(mRecentsHeaderString, mRecentsListAdapter)
              .addSection(mNearbysHeaderString, mPOIsListAdapter);
    } else {
      mSeparatedListAdapter
              .removeSection(mNearbysHeaderString)
              .removeSection(mSearchHeaderString)
              .removeSection(mAirportsHeaderString)
              .addSection(mRecentsHeaderString, mRecentsListAdapter)
              .addSection(mPopularsHeaderString, mPopularListAdapter);
    }
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setHasOptionsMenu(true);
    // Only constructs the event and keeps no reference, so any title change comes from that
    // constructor.
    new EVENT_SET_ACTION_BAR_TITLE(SCREEN_TITLE);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    Debug.info();
    animateIn();
    // Requests addresses near the automatic location as soon as the view exists.
    ServiceAPI.sendGetNearestAddresses(LocationClient.getInstance().getAutoLocationLatLng());
    setVisibleSections();
    // Registers, under each response event's simple class name, the list adapter for that data
    // together with the parent adapter. Search results go to mSearchListAdapter, which is only
    // visible once hideMiscSections adds its section.
    mDataManagement
            .setMapping(EVENT_POINTS_OF_INTEREST_ADDRESSES_RESPONSE.class.getSimpleName(), mPOIsListAdapter, mSeparatedListAdapter)
            .setMapping(EVENT_ADDRESS_PLACE_REFRESH_REQUEST.class.getSimpleName(), mSearchListAdapter, mSeparatedListAdapter)
            .setMapping(EVENT_RECENT_DESTINATION_ADDRESSES.class.getSimpleName(), mRecentsListAdapter, mSeparatedListAdapter)
            .setMapping(EVENT_GET_POPULAR_ADDRESSES_RESPONSE.class.getSimpleName(), mPopularListAdapter, mSeparatedListAdapter);
    // Attached last, after the sections for the mode are in place.
    mParentListView.setAdapter(mSeparatedListAdapter);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    // Pairs with the registration in onCreate.
    mSeparatedListAdapter.unregisterDataSetObserver(mDataSetObserver);
    // A null token removes every pending message and post, so neither a delayed search nor an
    // already-posted geocoder result runs after this point.
    mHandler.removeCallbacksAndMessages(null);
    mDataManagement.destroy();
    Debug.info();
    super.onDestroy();
  }


  /**
   * Slides the screen in from the right while fading, over ANIMATION_DURATION_MS.
   */
  private void animateIn() {
    Debug.info();
    new AnimationBuilder()
            .with(mAddDestinationScreen)
            .animateFromRight(ANIMATION_DURATION_MS, mAddDestinationScreen)
            .withAlpha()
            .perform();
  }

  /**
   * Slides the screen out to the right. When the animation ends, it either runs onComplete or pops
   * this fragment's back-stack entry.
   */
  private void animateAway(final Runnable onComplete) {
    Debug.info();
    new AnimationBuilder()
            .with(mAddDestinationScreen)
            .animateToRight(ANIMATION_DURATION_MS, mAddDestinationScreen)
            .withAlpha()
            .animateAwayTopListener(new AnimationListener() {
              @Override
              public void onAnimationEnd(Animator animation) {
                Debug.info();
                //This happens when the animate-away happens from the interface
                if (onComplete != null) {
                  // Posting to the view runs the callback on a later pass of the main loop, not
                  // inside the animation callback.
                  mAddDestinationScreen.post(onComplete);
                }
                //This happens when the animate-away happens from the back stack
                else if (mIsAddressPickup && !backkeypressed) {
                  Debug.info("A");
                  mPresentationController.remotePopBackstack(FRAGMENT_TAG);
                }
                //handle back-key-pressed animations
                else {
                  Debug.info("B");
                  // performFragmentCloseDown sets manual mode before animating; if the controller
                  // reports otherwise, the animation ends and nothing is popped.
                  if (mPresentationController.isManualPopBackStack()) {
                    Debug.info("C");
                    mPresentationController.dumpBackstack();
                    mPresentationController.setBackstackChangeListener();
                    mPresentationController.remotePopBackstack(FRAGMENT_TAG);
                  }
                }
              }
            })
            .perform();

  }

  /**
   * Resolves a tapped address to one with coordinates before announcing it. Only an exact
   * PlacesAddress goes through the Geocoder or a Places lookup, because a subclass fails the
   * getClass test; any other Address is announced as it is.
   */
  private void processSelectedAddress(Address address) {
    if (address.getClass() == PlacesAddress.class) {
      final PlacesAddress placesAddress = (PlacesAddress) address;
      // If the geocoder is enabled, try to resolve the lat/lng locally first.
      if (Settings.getInstance().getTranslatedSettings().shouldUseGeocoder()) {
        final Geocoder geocoder = new Geocoder(getContext());
        // The geocoder blocks, so it runs on a worker thread and the result is handled on mHandler.
        new Thread(new Runnable() {
          @Override
          public void run() {
            List<Address> addresses = null;

            try {
              // Joins all address lines with commas: lines "10 High St" and "Springfield" give "10
              // High St,Springfield". With no lines the max index is -1 and the string stays
              // empty.
              StringBuilder sb = new StringBuilder();
              for (int i = 0; i <= placesAddress.getMaxAddressLineIndex(); i++) {
                if (sb.length() > 0) sb.append(",");
                sb.append(placesAddress.getAddressLine(i));
              }
              // Asks for at most one match; only the first result's coordinates are used.
              addresses = geocoder.getFromLocationName(sb.toString(), 1);
            } catch (IOException ex) {
              // Ignore. We will do a lookup using Google Places.
            }
            // Copied into a final local so the posted runnable can read it.
            final List<Address> found = addresses;
            mHandler.post(new Runnable() {
              @Override
              public void run() {
                // Left while the geocoder ran: drop the result, as the bus drops a late Places lookup.
                if (!isResumed()) return;
                if (found != null && !found.isEmpty()) {
                  // The coordinates are written onto the tapped PlacesAddress itself, which is
                  // then sent.
                  placesAddress.setLatitude(found.get(0).getLatitude());
                  placesAddress.setLongitude(found.get(0).getLongitude());
                  sendAddressEvent(placesAddress);
                } else {
                  // The geocoder found nothing, so make a Google Places request for lat/lng
                  ServiceAPI.sendGooglePlacesLookup(placesAddress);
                }
              }
            });
          }
        }).start();
      } else {
        // Must be a placesAddress so make a request to Places API
        // to enrich the place with a lat/long coordinate values
        // the result will be handled in ::handleEventGooglePlacesLookup
        ServiceAPI.sendGooglePlacesLookup(placesAddress);
      }
    } else {
      // No Places API call needed so just return the selected event
      sendAddressEvent(address);
    }
  }


  /**
   * Posts the pickup or destination event for the chosen address, then closes the screen with no
   * callback, so animateAway takes its back-stack branches.
   */
  private void sendAddressEvent(Address address) {
    if (mIsAddressPickup) {
      Debug.info("Sending ADDDRESS AVAILABLE");
      new EVENT_ADDRESS_AVAILABLE(address, true, LocationAddress.TARGET_ADDRESS_TYPE.PICKUP_ADDRESS);
    } else {
      Debug.info("Sending DESTINATION ADDRESS");
      new EVENT_DESTINATION_ADDRESS(address);
    }
    performFragmentCloseDown(null);
  }

  /**
   * Only rows with id addDestinationScreenRow react; any other clicked view is ignored.
   */
  @OnItemClick(R.id.lstParentListView)
  public void onLocationItemClicked(View view) {
    Debug.info();
    Debug.dumpResourceId(view.getId());

    // clicking on a address item changes the flow
    if (view.getId() == R.id.addDestinationScreenRow) {
      ViewHolderItemBase viewHolderItemBase = (ViewHolderItemBase) view.getTag();
      // The tag is the list name the row's adapter received in onCreate. It picks which data list
      // the row position indexes.
      String tag = viewHolderItemBase.getUniqueTag(view);

      Debug.info("tag = " + tag);
      // Every case stores the chosen address in mPickupAddress, whichever mode is active. A tag
      // that matches no case leaves the field as it was before the click.
      switch (tag) {

        case "ADDRESS_LIST": {
          int position = mSearchListAdapter.getRowPosition(view);
          mPickupAddress = mDataManagement.getMergedAddressList().get(position);
          break;
        }

        case "RECENT_LIST": {
          int position = mRecentsListAdapter.getRowPosition(view);
          mPickupAddress = mDataManagement.getRecentAddressList().get(position);
          break;
        }

        case "POPULAR_LIST": {
          int position = mPopularListAdapter.getRowPosition(view);
          mPickupAddress = mDataManagement.getPopularAddressList().get(position);
          break;
        }

        case "POI_LIST": {
          int position = mPOIsListAdapter.getRowPosition(view);
          // POI entries are converted to a plain Address before processing.
          mPickupAddress = mDataManagement.getPOIAddressList().get(position).getPOIAsAddress();
          break;
        }

        case "AIRPORTS_LIST": {
          int position = mAirportsListAdapter.getRowPosition(view);
          final Airport value = mAirportsListAdapter.getItem(position);
          mPresentationController.hideKeyboard(mAddDestinationScreen);
          // The "MORE" row swaps the short airport list for the full one in place and keeps the
          // screen open.
          if (value.getCode().equals("MORE")) {
            // Clear the adapter and refill it with additional data from the airports array.
            (mAirportsListAdapter).clear();
            (mAirportsListAdapter).addAll(mDataManagement.getAirportList());
            (mAirportsListAdapter).notifyDataSetChanged();
          } else {
            // Animate away the add destination screen
            // and then show the flight screen.
            animateAway(new Runnable() {
              @Override
              public void run() {
                mPresentationController.showSelectFlightPickupScreen(value.getCode(), value.getAirport());
              }
            });
          }
          // Airports never reach processSelectedAddress, so no address event is sent for them.
          return;
        }
      }
      processSelectedAddress(mPickupAddress);
    }
  }


  /**
   * Hides the keyboard, switches the controller to manual back-stack popping and slides the screen
   * away. When the fragment is not visible it does nothing, and onComplete never runs.
   */
  public void performFragmentCloseDown(Runnable onComplete) {
    if (this.isVisible()) {
      mPresentationController.hideKeyboard(mAddDestinationScreen);
      // set the navigation mode to manual - ready for next Activity
      mPresentationController.setManualPopBackStack();
      animateAway(onComplete);
    }
  }

  /**
   * Set by onBackKeyPressed and never cleared; it steers animateAway away from the immediate pop
   * used after a pickup selection.
   */
  boolean backkeypressed = false;

  @Override
  public void onBackKeyPressed() {
    Debug.info();
    backkeypressed = true;
    performFragmentCloseDown(null);
  }

  @Override
  public FragmentTransaction getFragmentTransaction(FragmentManager fragmentManager) {
    Debug.info("dont transition to booking");
    return fragmentManager.beginTransaction()
            .addToBackStack(FRAGMENT_TAG)
            .replace(R.id.fragment_container, AddAddressFragment.this, FRAGMENT_TAG);
  }

  @Override
  public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fragmentManager) {
    Debug.info();
    Debug.info("setting pop normal");
    // FragmentManager.popBackStack only queues the pop. Returning null leaves the caller no
    // transaction to commit.
    fragmentManager.popBackStack();
    return null;
  }

  /**
   * The address goes into the arguments unchanged; a null address makes onCreate choose pickup
   * mode.
   */
  public static void show(PresentationController presentationController, boolean isAddressPickup, Address address) {
    AddAddressFragment fragment = new AddAddressFragment();
    Bundle bundle = new Bundle();
    bundle.putParcelable(PICKUP_ADDRESS, address);

    fragment.setArguments(bundle);
    presentationController.showFragment(fragment);
  }

  @Override
  public String getFragmentTag() {
    return FRAGMENT_TAG;
  }


  @Override
  public boolean onQueryTextSubmit(String query) {
    Debug.info();

    return true;
  }

  @Override
  public boolean onQueryTextChange(String newLocation) {
    Debug.info();
    // Text ending in a space is ignored, leaving the pending query and sections as they were.
    // "high " is skipped, while "high s" schedules a search.
    if (newLocation.length() == 0 || !newLocation.substring(newLocation.length() - 1).equals(" ")) {
      // Worked cases: "" cancels the pending search, clears the dynamic results and restores the
      // default sections. "ab" schedules a search 1000 ms later but keeps the default sections.
      // "abc" schedules one and swaps in the search results section.
      mLocation = newLocation;

      if (mLocation.length() == 0) {
        mHandler.removeMessages(EVENT_SEND_ADDRESS_QUERY);
        mDataManagement.clearDynamicAddresses();
      }

      // anything has been typed at then send payload
      else {
        // Cancel any pending address queries and schedule another.
        mHandler.removeMessages(EVENT_SEND_ADDRESS_QUERY);
        mHandler.sendEmptyMessageDelayed(EVENT_SEND_ADDRESS_QUERY, EVENT_SEND_ADDRESS_QUERY_HOLDOFF_PERIOD);
      }

      // if we are pressing delete on the final character or simply entered it then hide recents
      if (newLocation.length() > 2) {
        hideMiscSections();
      }
      // we erased everything, put the recents back
      else {
        // turn all of the Recent segments back on
        showMiscSections();
      }

      mParentListView.invalidateViews();
    }
    return true;
  }

  /**
   * Restores the mode's default sections and tells the list to refresh.
   */
  private void showMiscSections() {
    // turn all of the Recent segments back on
    setVisibleSections();
    mSeparatedListAdapter.notifyDataSetChanged();
  }

  /**
   * Replaces every default section with the search results section while the query is longer than
   * two characters.
   */
  private void hideMiscSections() {
    mSeparatedListAdapter
            .removeSection(mRecentsHeaderString)
            .removeSection(mPopularsHeaderString)
            .removeSection(mNearbysHeaderString)
            .removeSection(mAirportsHeaderString)
            .addSection(mSearchHeaderString, mSearchListAdapter);
    mSeparatedListAdapter.notifyDataSetChanged();
  }

  @Override
  public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
    inflater.inflate(R.menu.menu, menu);

    SearchView searchView;
    MenuItem searchItem;

    searchItem = menu.findItem(R.id.action_search);
    if (searchItem != null) {
      searchView = new SearchView(((MapViewActivity) getActivity()).getSupportActionBar().getThemedContext());
      // An unbounded max width lets the expanded box take the whole action bar.
      searchView.setMaxWidth(Integer.MAX_VALUE);
      MenuItemCompat.setShowAsAction(searchItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
      MenuItemCompat.setActionView(searchItem, searchView);
      searchView.setIconified(false);  // Do not iconify the widget; expand it by default
      searchView.setOnQueryTextListener(this);
    }

    super.onCreateOptionsMenu(menu, inflater);
  }

  /**
   * Receives the Places lookup answer from the bus. A null address is dropped, so the screen stays
   * open and the user can pick again.
   */
  @Subscribe
  public void handleEventGooglePlacesLookup(EVENT_GOOGLE_PLACE_LOOKUP_RESULT event) {
    if (event.getAddress() != null) {
      sendAddressEvent(event.getAddress());
    }
  }

  @Override
  public Object getBusContext() {
    return this;
  }
}
