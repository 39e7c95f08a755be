/*
 * Holds the address, place, point-of-interest, recent, popular and airport lists that several
 * adapters display. It fills them from event bus replies and tells the adapters mapped to each
 * event to refresh. A typed search is debounced, then answered from a place cache or sent as
 * several lookups. The replies land in three lists that a handler merges into one, after sorting
 * name results by distance. Lists are only cleared and refilled, never replaced, so adapters built
 * on the getters' lists keep seeing current data.
 */
package com.ralvirex.premiumapp3.ui.adapters;

import android.location.Address;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_ADDRESS_AVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_ADDRESS_PLACE_AVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_ADDRESS_PLACE_REFRESH_REQUEST;
import com.ralvirex.premiumapp3.events.EVENT_AIRPORTS_UPDATED;
import com.ralvirex.premiumapp3.events.EVENT_GET_ADDRESS_BY_QUERY_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_GET_POPULAR_ADDRESSES_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_POINTS_OF_INTEREST_ADDRESSES_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_RECENT_DESTINATION_ADDRESSES;
import com.ralvirex.premiumapp3.feed.POIAddress;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.utils.Airport;
import com.ralvirex.premiumapp3.utils.LocationAddress;
import com.ralvirex.premiumapp3.utils.LocationClient;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataManagement {
  // Unique view Ids
  public static final String UNIQUE_ID_ADDRESS_LIST = "ADDRESS_LIST";    // Generic
  public static final String UNIQUE_ID_POI_LIST = "POI_LIST";
  public static final String UNIQUE_ID_AIRPORTS_LIST = "AIRPORTS_LIST";
  public static final String UNIQUE_ID_RECENT_LIST = "RECENT_LIST";
  public static final String UNIQUE_ID_POPULAR_LIST = "POPULAR_LIST";

  /**
   * Same code as the one given to the trailing "more airports" entry of the short airport list.
   */
  public static final String MORE_AIRPORTS_KEY = "MORE";

  /**
   * Number of real airports shown in the short pickup list before the "more" row.
   */
  public static final int SMALL_AIRPORT_LIST_SIZE = 2;
  /**
   * Delay in milliseconds for a refresh requested while another is still queued.
   */
  private static final int REFRESH_LIST_INTERVAL = 1000;
  /**
   * Message code for the merged-list rebuild; handlePlaceAddressRefreshRequest checks for it to
   * spread bursts of replies out.
   */
  private static final int EVENT_HOLD_OFF_REFRESH = 99;

  // -----------------------------------------------------------------------------------------------
  // There are a number of adapters dependant on the address management class.
  // These will all be updated if the underlying data changes
  // -----------------------------------------------------------------------------------------------
  
  // The list of addresses from the address search
  private List<Address> mAddressList = new ArrayList<>();

  // The list of addresses from the query lookup
  private List<Address> mGeoAddressList = new ArrayList<>();

  // The list of recent destination addresses
  private List<Address> mRecentAddressList = new ArrayList<>();

  // The list of popular addresses
  private List<Address> mPopularAddressList = new ArrayList<>();

  // The list of place addresses
  private List<Address> mPlacesList = new ArrayList<>();

  // The list of pickup airports
  private List<Airport> mAirportList = new ArrayList<>();

  // The shortened list of pickup airports
  private List<Airport> mSmallAirportList = new ArrayList<>();

  // The list of points of interest
  private List<POIAddress> mPOIAddressList = new ArrayList<>();

  // The merged address list
  private List<Address> mMergedAddressList = new ArrayList<>();

  /**
   * Set true by afterRegister once the bus has registered this object, and false again by destroy.
   */
  private boolean mRegistered = false;
  /**
   * Latest search term passed to requestAddressListByName.
   */
  private String mCurrentSearchString = "";
  /**
   * Built during construction, so like mHandler it is bound to the looper of the thread that
   * creates this object; searches and rebuilds run on that thread.
   */
  private Handler mSearchHandler = new Handler();

  /**
   * Keeps place results per search term, so repeating a term reuses them without a new
   * autocomplete lookup.
   */
  private AddressSearchCache mAddressSearchCache = new AddressSearchCache();

  

  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == EVENT_HOLD_OFF_REFRESH) {
        Debug.info("performing hold off request : items = " + mGeoAddressList.size());
        // Orders name results by distance in metres from the current auto location, nearest first;
        // places and query results keep the order they arrived in.
        final Location myLocation = LocationClient.getInstance().getAutoLocation();

        // Nearest addresses first
        Collections.sort(mAddressList, new Comparator() {
          public int compare(Object o1, Object o2) {
            return Float.compare(myLocation.distanceTo(LocationAddress.getLocation((Address) o1)),
                myLocation.distanceTo(LocationAddress.getLocation((Address) o2)));
          }
        });

        reloadMergedAddressList();
      }
    }
  };

  // this map contains the adapters that need to be updated on a key event, e.g. position changed
  private Map<String, List<BaseAdapter>> mAdapterMap = new HashMap<>();

  public DataManagement() {
    // Register an event listener
    ApplicationInstance.mBus.register(this, afterRegister);
  }

  public void destroy() {
    // Un-register event listener
    ApplicationInstance.mBus.unregister(this);
    mRegistered = false;
  }

  Runnable afterRegister = new Runnable() {
    public void run() {
      mRegistered = true;
    }
  };

  /**
   * Returns the live list, not a copy; reloadMergedAddressList refills it in place.
   */
  public List<Address> getMergedAddressList() {
    return this.mMergedAddressList;
  }

  public List<Address> getRecentAddressList() {
    return this.mRecentAddressList;
  }

  public List<Address> getPopularAddressList() { return this.mPopularAddressList; }

  public List<Airport> getAirportList() { return this.mAirportList; }

  public List<Airport> getSmallAirportList() { return this.mSmallAirportList; }

  public List<POIAddress> getPOIAddressList() { return this.mPOIAddressList; }

  private String addressToString(POIAddress addr) {
    return addr.getFirstLine() + addr.getSecondLine();
  }

  /**
   * Joins the first two address lines with no separator; for example, "10 High St" and "Town" give
   * "10 High StTown".
   */
  private String addressToString(Address addr) {
    return addr.getAddressLine(0) + addr.getAddressLine(1);
  }

  /**
   * No adapter is notified here.
   */
  public void clearDynamicAddresses() {
    Debug.info();
    mAddressList.clear();
    mPlacesList.clear();
    mGeoAddressList.clear();
    mMergedAddressList.clear();
  }

  /**
   * Positions are looked up in the list for the given tag, which is the merged list for
   * UNIQUE_ID_ADDRESS_LIST; any other tag, including the airports one, returns an empty string.
   */
  public String getAddressString(String adapterList, int position) {
    String ret = "";

    switch (adapterList) {
      case DataManagement.UNIQUE_ID_ADDRESS_LIST:
        ret = addressToString(mMergedAddressList.get(position));
        break;
      case DataManagement.UNIQUE_ID_RECENT_LIST:
        ret = addressToString(mRecentAddressList.get(position));
        break;
      case DataManagement.UNIQUE_ID_POPULAR_LIST:
        ret = addressToString(mPopularAddressList.get(position));
        break;
      case DataManagement.UNIQUE_ID_POI_LIST:
        ret = addressToString(mPOIAddressList.get(position));
        break;
    }
    return ret;
  }

  /**
   * Adapters are found by the tag given to setMapping, which the handlers pass as the simple name
   * of the event class, e.g. "EVENT_AIRPORTS_UPDATED"; a tag with no mapping does nothing.
   */
  public void updateMappedAdapters(String eventTag) {
    Debug.info();
    List<BaseAdapter> adapters = mAdapterMap.get(eventTag);
    if (adapters != null && adapters.size() > 0) {
      for (BaseAdapter a : adapters) {
        a.notifyDataSetChanged();
      }
    }
  }

  // -------------------------------------------------------------------------------------------
  // Merged list management
  // -------------------------------------------------------------------------------------------
  private void reloadMergedAddressList() {
    Debug.info();

    // Merged order is name results, then places, then query results; entries that appear in more
    // than one list are all kept.
    mMergedAddressList.clear();
    mMergedAddressList.addAll(mAddressList);
    mMergedAddressList.addAll(mPlacesList);
    mMergedAddressList.addAll(mGeoAddressList);

    Location location = LocationClient.getInstance().getRealLocation();

    Debug.info(" mergedlistcount = " + mMergedAddressList.size());
    // Adapters that show the merged list must be mapped under this event's simple class name.
    updateMappedAdapters(EVENT_ADDRESS_PLACE_REFRESH_REQUEST.class.getSimpleName());    // for the address list view
  }

  // Get address list; the lookup is delayed so that only the latest search term is sent
  public void requestAddressListByName(final String firstLineAddress,
                                       final boolean isPickupAddress,
                                       final Address pickupAddress) {
    mCurrentSearchString = firstLineAddress;
    // Cancelling pending runnables means that typing "Lon", "Lond" and "London" within 500 ms
    // sends only the "London" lookup.
    mSearchHandler.removeCallbacksAndMessages(null);
    mSearchHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        getPlacesAddresses(firstLineAddress, isPickupAddress, pickupAddress);
      }
    } , 500);
  }

  private void getPlacesAddresses(final String firstLineAddress,
                           final boolean isPickupAddress,
                           final Address pickupAddress) {

    // A cache hit skips the autocomplete lookup and refreshes from the stored places; the name and
    // query lookups below are sent either way.
    if (mAddressSearchCache.hasPlacesCacheForSearchTerm(firstLineAddress)) {
      mPlacesList.clear();
      mPlacesList.addAll(mAddressSearchCache.getPlacesListForSearchTerm(firstLineAddress));
      //call a handler to update the dynamic addresses
      handlePlaceAddressRefreshRequest(null);
    } else {
      // Pickup searches are biased around the current auto location. Destination searches are
      // biased around the pickup address, and skip autocomplete when it has no coordinates.
      if (isPickupAddress) {
        ServiceAPI.sendAutocompleteLookup(firstLineAddress, LocationClient.getInstance().getAutoLocationLatLng());
      } else if (pickupAddress != null && pickupAddress.hasLatitude() && pickupAddress.hasLongitude()) {
        ServiceAPI.sendAutocompleteLookup(firstLineAddress, new LatLng(pickupAddress.getLatitude(), pickupAddress.getLongitude()));
      }
    }

    if (isPickupAddress) {
      ServiceAPI.sendRequestCurrentAddressByName(firstLineAddress, isPickupAddress, LocationClient.getInstance().getAutoLocationLatLng());
      ServiceAPI.sendGetAddressByQuery(firstLineAddress, LocationClient.getInstance().getAutoLocationLatLng());
    } else if (pickupAddress != null) {
      ServiceAPI.sendRequestCurrentAddressByName(firstLineAddress, isPickupAddress, 
          new LatLng(pickupAddress.getLatitude(), pickupAddress.getLongitude()));
      ServiceAPI.sendGetAddressByQuery(firstLineAddress, 
          new LatLng(pickupAddress.getLatitude(), pickupAddress.getLongitude()));
    }
  }

  // ----------------------------------------------------------------
  // Rebuilds the merged address list at once, or after a hold-off
  // delay when a refresh is already pending
  // ----------------------------------------------------------------
  @Subscribe
  public void handlePlaceAddressRefreshRequest(EVENT_ADDRESS_PLACE_REFRESH_REQUEST ev) {
    Debug.info();
    // The first request in a burst rebuilds on the next looper pass. Each request made while one
    // is still queued adds another rebuild one second later. Example: three replies in one pass
    // rebuild now, then twice about a second later.
    if (!mHandler.hasMessages(EVENT_HOLD_OFF_REFRESH)) {
      mHandler.sendEmptyMessage(EVENT_HOLD_OFF_REFRESH);
    }
    else {
      mHandler.sendEmptyMessageDelayed(EVENT_HOLD_OFF_REFRESH, REFRESH_LIST_INTERVAL);
    }
  }

  // ----------------------------------------------------------------
  // Addresses returned for a query search; merged into a single list
  // ----------------------------------------------------------------
  @Subscribe
  public void handleGetAddressByQueryResponse(EVENT_GET_ADDRESS_BY_QUERY_RESPONSE ev) {
    Debug.info();
    List<Address> address = ev.getAddresses();

    // An empty or null reply is ignored, so the previous query results stay on show.
    if (address != null && address.size() > 0) {
      mGeoAddressList.clear();
      mGeoAddressList.addAll(address);
      Debug.info("geo address list count = " + mGeoAddressList.size());
      handlePlaceAddressRefreshRequest(null);
    }
  }

  // ----------------------------------------------------------------
  // Addresses returned for a name search; merged into a single list
  // ----------------------------------------------------------------
  @Subscribe
  public void handleAddressesAvailable(EVENT_ADDRESS_AVAILABLE ev) {
    Debug.info();
    List<Address> address = ev.getAddresses();

    // As above, an empty or null reply keeps the previous name results.
    if (address != null && address.size() > 0) {
      mAddressList.clear();
      mAddressList.addAll(address);
      handlePlaceAddressRefreshRequest(null);
    }
  }

  // ----------------------------------------------------------------
  // Place addresses returned for a search term; cached by that term
  // and merged into a single list
  // ----------------------------------------------------------------
  @Subscribe
  public void handlePlaceAddressAvailable(EVENT_ADDRESS_PLACE_AVAILABLE ev) {
    Debug.info();
    mPlacesList.clear();
    // Unlike the other replies, an empty place list does replace the current places, and it is
    // cached for its term.
    mPlacesList.addAll(ev.getAddresses());
    mAddressSearchCache.addListToPlacesCache(ev.getSearchTerm(), ev.getAddresses());
    handlePlaceAddressRefreshRequest(null);
  }

  /**
   * Replaces any adapters already mapped to the tag rather than adding to them, and returns this
   * so calls can be chained.
   */
  public DataManagement setMapping(String eventTag, BaseAdapter... baseAdapter) {
    Debug.info();
    List<BaseAdapter> additions = new ArrayList<>();
    
    for(int ix = 0 ; ix < baseAdapter.length; ix ++) {
      additions.add(baseAdapter[ix]);
    }
    mAdapterMap.put(eventTag, additions);
    return this;
  }

  @Subscribe
  public void handleNearestAddresses(EVENT_POINTS_OF_INTEREST_ADDRESSES_RESPONSE ev) {
    Debug.info();
    mPOIAddressList.clear();
    mPOIAddressList.addAll(ev.getPOIAddresses());

    updateMappedAdapters(EVENT_POINTS_OF_INTEREST_ADDRESSES_RESPONSE.class.getSimpleName());
  }

  @Subscribe
  public void handleRecentAddressesAvailable(EVENT_RECENT_DESTINATION_ADDRESSES ev) {
    Debug.info();
    mRecentAddressList.clear();
    mRecentAddressList.addAll(ev.getAddresses());
    // Recent destinations are sorted by distance from the real location, nearest first, whereas
    // name results use the auto location.
    final Location myLocation = LocationClient.getInstance().getRealLocation();

    Collections.sort(mRecentAddressList, new Comparator() {
      public int compare(Object o1, Object o2) {
        return Float.compare(myLocation.distanceTo(LocationAddress.getLocation((Address) o1)),
            myLocation.distanceTo(LocationAddress.getLocation((Address) o2)));
      }
    });

    updateMappedAdapters(EVENT_RECENT_DESTINATION_ADDRESSES.class.getSimpleName());
  }

  @Subscribe
  public void handlePopularAddressesAvailable(EVENT_GET_POPULAR_ADDRESSES_RESPONSE ev) {
    mPopularAddressList.clear();
    mPopularAddressList.addAll(ev.getAddresses());
    updateMappedAdapters(EVENT_GET_POPULAR_ADDRESSES_RESPONSE.class.getSimpleName());
  }

  @Subscribe
  public void handleAirportsUpdated(EVENT_AIRPORTS_UPDATED ev) {
    mAirportList.clear();
    mSmallAirportList.clear();

    // Each code becomes an Airport named by its map value, in the map's key iteration order.
    if (ev.getPickupAirports() != null) {
      for (String code : ev.getPickupAirports().keySet()) {
        mAirportList.add(new Airport(ev.getPickupAirports().get(code), code));

        // Example: with five pickup airports the short list holds the first two and one "more"
        // row, and the rest go only to the full list. With exactly two airports it holds just
        // those two.
        if (mSmallAirportList.size() < DataManagement.SMALL_AIRPORT_LIST_SIZE) {
          mSmallAirportList.add(new Airport(ev.getPickupAirports().get(code), code));
        } else if (mSmallAirportList.size() < DataManagement.SMALL_AIRPORT_LIST_SIZE + 1) {
          mSmallAirportList.add(
              new Airport(ApplicationInstance.getContext().getString(R.string.more_airports),
                          "MORE"));
        }
      }
    }
    updateMappedAdapters(EVENT_AIRPORTS_UPDATED.class.getSimpleName());
  }


 }
