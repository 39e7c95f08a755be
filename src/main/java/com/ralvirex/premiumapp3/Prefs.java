/*
 * Persists the app's state in two private SharedPreferences files: a general one, and a separate
 * one that holds only the auto-login credentials. Most values are stored as Gson JSON strings
 * under fixed keys. A lazily created singleton registers itself on the app's Otto bus in its
 * constructor. Its @Subscribe handlers store server responses (payment methods, loyalty entries,
 * addresses, app preferences, booking lists, registration results) as they are posted. Its
 * @Produce methods give each newly registered subscriber the stored value at once, and some of
 * them also send a fresh request. Every write is committed synchronously through one editor kept
 * per file.
 */
package com.ralvirex.premiumapp3;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.PictureDrawable;
import android.location.Location;
import android.location.LocationManager;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_AIRPORTS_UPDATED;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCES_DOWNLOADED;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCES_DOWNLOAD_STATE;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCES_READY;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCES_UPDATED;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCE_BYNAME_DOWNLOAD_PROGRESS;
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_LIST_FOR_USER_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_DELETE_PAYMENT_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_GET_PAYMENT_METHODS_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_GET_POPULAR_ADDRESSES_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_GET_VZERO_CLIENT_TOKEN_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_LAT_LONG_UPDATE;
import com.ralvirex.premiumapp3.events.EVENT_GET_LOYALTY_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_LOYALTY_AVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_LOYALTY_UPDATED;
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_METHODS_AVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_METHODS_UPDATED;
import com.ralvirex.premiumapp3.events.EVENT_PICKUP_ADDRESS;
import com.ralvirex.premiumapp3.events.EVENT_RECENT_ADDRESSES_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_RECENT_DESTINATION_ADDRESSES;
import com.ralvirex.premiumapp3.events.EVENT_REGISTER_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_SEARCH_BEST_OFFER_CONFIRM;
import com.ralvirex.premiumapp3.events.EVENT_UI_BOOKING_LIST_UPDATED;
import com.ralvirex.premiumapp3.feed.TranslatedSettings;
import com.ralvirex.premiumapp3.feed.AppEvent;
import com.ralvirex.premiumapp3.feed.AppGetPopularAddressesResult;
import com.ralvirex.premiumapp3.feed.AppPreferenceByName;
import com.ralvirex.premiumapp3.feed.AppPreferences;
import com.ralvirex.premiumapp3.feed.BookingContent;
import com.ralvirex.premiumapp3.feed.GetAppEventsForUser;
import com.ralvirex.premiumapp3.feed.GetCabXOperatorCoverage;
import com.ralvirex.premiumapp3.feed.GetLoyaltyEntries;
import com.ralvirex.premiumapp3.feed.GetPaymentMethods;
import com.ralvirex.premiumapp3.feed.GetPaymentMethodsContent;
import com.ralvirex.premiumapp3.feed.GetPaymentMethodsResult;
import com.ralvirex.premiumapp3.feed.GetRecentDestinationAddresses;
import com.ralvirex.premiumapp3.feed.LoyaltyEntry;
import com.ralvirex.premiumapp3.feed.LoyaltyList;
import com.ralvirex.premiumapp3.feed.UserProfile;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.utils.DownloadQueue;
import com.ralvirex.premiumapp3.utils.MainThreadBus;
import com.ralvirex.premiumapp3.utils.Settings;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A storage class around shared preferences to store the user details (username/password)
 */
public class Prefs {

    /**
     * The single instance, created by the first getInstance call and kept for the life of the
     * process, so the bus registration in the constructor runs only once.
     */
    private static Prefs mInstance;
    private static final String NAME = "preferences";
    private static final String AUTOLOGIN_SHARED_PREFERENCES = "AUTOLOGIN_SHARED_PREFERENCES";
    private static final String AUTOLOGIN_USERNAME_KEY = "AUTOLOGIN_USERNAME_KEY";
    private static final String AUTOLOGIN_PASSWORD_KEY = "AUTOLOGIN_PASSWORD_KEY";
    private static final String APP_PREFERENCES = "APP_PREFERENCES";
    private static final String SETTINGS_LAST_MODIFIED = "LAST_MODIFIED";
    private static final String SESSION_TOKEN = "SESSION_TOKEN";
    private static final String SESSION_TOKEN_DEFAULT = null;
    private static final String PAYMENT_METHODS = "PAYMENT_METHODS";
    private static final String LAST_PAYMENT_METHOD = "LAST_PAYMENT_METHOD";
    private static final String LAST_KNOWN_LONGITUDE = "LAST_KNOWN_LONGITUDE";
    private static final String LAST_KNOWN_LATITUDE = "LAST_KNOWN_LATITUDE";
    private static final String LAST_KNOWN_LOCATION = "LAST_KNOWN_LOCATION";
    /**
     * Returned by getSettingsLastModified when no timestamp is stored or when the stored prefs
     * version was not yet 15.
     */
    private static final String DEFAULT_SETTINGS_LAST_MODIFIED = "";
    private static final String RECENT_ADDRESSES = "RECENT_ADDRESSES";
    private static final String POPULAR_ADDRESSES = "POPULAR_ADDRESSES";
    private static final String USER_PROFILE = "USER_PROFILE";
    private static final String CAB_X_OPERATOR_COVERAGE = "CAB_X_OPERATOR_COVERAGE";
    private static final String PREFERENCE_STATE = "PREFERENCE_STATE";
    private static final String USE_LOYALTY = "USE_LOYALTY";
    private static final String LOYALTY_ENTRIES = "LOYALTY_ENTRIES";
    /**
     * Used when no stage has been stored, so on a fresh install getPreferenceState reports the
     * first bootstrap stage.
     */
    private static final String PREFERENCE_STATE_DEFAULT = Settings.PreferencesState.PREFERENCES_STAGE_1_BOOTSTRAP.name();
    private static final String DOWNLOAD_QUEUE = "DOWNLOAD_QUEUE";
    private static final String DOWNLOAD_LIST_BYNAME = "DOWNLOAD_LIST_BYNAME";

    /**
     * Read from the application's static bus when the field is initialised, which happens before
     * the constructor body runs and registers this object on it.
     */
    private MainThreadBus mBus = ApplicationInstance.mBus;
    private SharedPreferences mPrefs;
    /**
     * One editor is reused for every write to the general file, and each setter commits straight
     * after its put, so a value is on disk before the setter returns.
     */
    private SharedPreferences.Editor mEdit;
    private Context mContext = null;
    private SharedPreferences mAutoLoginPrefs;
    private SharedPreferences.Editor mAutoLoginPrefs_edit;
    /**
     * Held only in memory and never written to the preferences. It is set by the token response
     * handler and cleared by resetVZeroToken, and while it is null, setPaymentMethods asks for a
     * new token whenever a PayPal method is present.
     */
    private String mVZeroToken = null;
    private String mVZeroDeviceData = null;

    private PrefsAPICallTimers mPrefsAPICallTimers = new PrefsAPICallTimers();

    private Prefs(Context context) {
        mContext = context;

        mPrefs = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        mEdit = mPrefs.edit();

        mAutoLoginPrefs = mContext.getSharedPreferences(AUTOLOGIN_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        mAutoLoginPrefs_edit = mAutoLoginPrefs.edit();

        //register for events
        mBus.register(this);
    }

    /**
     * The context passed on the first call is the one kept, and the context of any later call is
     * ignored.
     */
    public static Prefs getInstance(Context c) {
        if (mInstance == null) {
            mInstance = new Prefs(c);
        }
        return mInstance;
    }

    //
    //  API Call statistics
    //
    private PrefsAPICallTimers readAPICallTimes() {
        PrefsAPICallTimers apiCallTimes = null;

        // Gson returns null for an empty string, so when nothing has been recorded yet this method
        // returns null, and updateAPICallTimes starts a fresh record in that case.
        String value = mPrefs.getString("API_STORAGE_VALUES", "");
        Gson g = new Gson();
        apiCallTimes = g.fromJson(value, PrefsAPICallTimers.class);
        return apiCallTimes;
    }

    private void writeAPICallTimes(PrefsAPICallTimers apiCallTimes) {
        Gson g = new Gson();
        String value = g.toJson(apiCallTimes);
        mEdit.putString("API_STORAGE_VALUES", value);
        mEdit.commit();
    }

    /**
     * Keeps a running total of up to MAX_SAMPLES durations together with a sample count. Below the
     * limit, the new value is simply added and the count grows. At the limit, one average sample
     * is dropped first. For example, with 10 samples and a total of 1000, the code subtracts
     * 1000/10 = 100 to get 900 and then adds a new value of 120, giving 1020. Dividing the total
     * by the count therefore approximates the mean of the last ten calls.
     */
    private void updateAPICallTimes(PrefsAPICallTimers.API_STORAGE_CMD cmd, long lValue) {

        final int MAX_SAMPLES = 10;

        PrefsAPICallTimers newAPICallTimes = Prefs.getInstance(ApplicationInstance.getContext()).readAPICallTimes();

        if (newAPICallTimes == null)
            newAPICallTimes = new PrefsAPICallTimers();

        switch (cmd) {
            case GET_MAP_MARKERS:

                long lRunningTotal = 0;

                // A missing field means no sample has been recorded, so the total starts at zero.
                if (newAPICallTimes.GET_MAP_MARKERS != null) {
                    lRunningTotal = Long.parseLong(newAPICallTimes.GET_MAP_MARKERS);
                }
                //
                //  once the sample limit is reached, drop one average sample before adding the new value
                //
                long lRunningValue = 0;
                if (newAPICallTimes.mapMarkersNumberOfSamples < MAX_SAMPLES) {
                    lRunningValue = lRunningTotal + lValue;
                    newAPICallTimes.mapMarkersNumberOfSamples++;
                } else {
                    lRunningTotal = lRunningTotal - (lRunningTotal / newAPICallTimes.mapMarkersNumberOfSamples);
                    lRunningValue = lRunningTotal + lValue;
                }

                // Stored as a decimal string and read back with Long.parseLong on the next update.
                newAPICallTimes.GET_MAP_MARKERS = String.valueOf(lRunningValue);

                break;
            // Any other command leaves the values as read, but the record is still written back
            // below.
            default:
                break;
        }

        //
        //  Now save the values back into the prefs
        //
        Prefs.getInstance(ApplicationInstance.getContext()).writeAPICallTimes(newAPICallTimes);
    }

    public void updateGetMapMarkers(long lValue) {
        this.updateAPICallTimes(PrefsAPICallTimers.API_STORAGE_CMD.GET_MAP_MARKERS, lValue);
    }

    /**
     * Both coordinates must be present; updateLastKnownLocation always writes them together in one
     * commit.
     */
    public boolean hasKnownLocation() {
        if (mPrefs.contains(LAST_KNOWN_LATITUDE) && mPrefs.contains(LAST_KNOWN_LONGITUDE))
            return (true);
        else
            return (false);
    }

    /**
     * Bus handler for location updates. SharedPreferences has no putter for doubles, so each
     * coordinate is stored with Double.toString, which keeps full precision for parsing back in
     * getLastKnownLocation.
     */
    @Subscribe
    public void updateLastKnownLocation(EVENT_LAT_LONG_UPDATE event) {
        LatLng loc = event.getLatLng();
        Debug.info();
        Debug.info("loc = " + loc.latitude + " " + loc.longitude);
        mEdit.putString(LAST_KNOWN_LATITUDE, Double.toString(loc.latitude));
        mEdit.putString(LAST_KNOWN_LONGITUDE, Double.toString(loc.longitude));
        mEdit.commit();
    }

    /**
     * With nothing stored, the "0" defaults give a location at latitude 0 and longitude 0, and
     * only hasKnownLocation can tell that apart from a real stored fix. The passive provider name
     * only labels the returned Location object.
     */
    public Location getLastKnownLocation() {

        Location loc = new Location(LocationManager.PASSIVE_PROVIDER);
        Debug.info();
        Double lat = new Double(mPrefs.getString(LAST_KNOWN_LATITUDE, "0"));
        Double lon = new Double(mPrefs.getString(LAST_KNOWN_LONGITUDE, "0"));

        loc.setLatitude(lat);
        loc.setLongitude(lon);

        return (loc);
    }

    /**
     * Shared writer for every object-valued setter: the whole object is turned into JSON and
     * replaces the previous entry under the key, then committed synchronously.
     */
    private void serialiseObject(String key, Object object) {
        Gson g = new Gson();
        String value = g.toJson(object);
        mEdit.putString(key, value);
        mEdit.commit();
    }

    /**
     * Returns null both for a missing key and for an empty stored string; otherwise Gson maps the
     * JSON onto typeOfT. A stored string that is not valid JSON for that type makes Gson throw
     * instead of returning null.
     */
    private <T> T deserialiseObject(String key, Class<T> typeOfT) {
        String value = mPrefs.getString(key, null);
        if (value != null && value.equals("") == false) {
            Gson gson = new Gson();
            T object = gson.fromJson(value, typeOfT);
            return object;
        } else {
            return (null);
        }
    }

    /**
     * The argument is flagged as the default before the comparison, so the flag is part of what
     * equals sees. A new entry is written only when nothing is stored yet or when the stored
     * method differs.
     */
    public void setLastPaymentMethod(GetPaymentMethodsContent payContent) {
        GetPaymentMethodsContent lastMethod = getLastPaymentMethodType();

        payContent.isDefault = true;

        if (lastMethod == null || !lastMethod.equals(payContent)) {
            Debug.info("payment methods updated....");
            serialiseObject(LAST_PAYMENT_METHOD, payContent);
        } else {
            lastMethod.isDefault = false;
        }
    }

    /**
     * Returns null until setLastPaymentMethod has stored a method.
     */
    public GetPaymentMethodsContent getLastPaymentMethodType() {
        GetPaymentMethodsContent payMethods = deserialiseObject(LAST_PAYMENT_METHOD, GetPaymentMethodsContent.class);
        return payMethods;
    }


    /**
     * After this call, the next setPaymentMethods call that sees a PayPal method sends a new token
     * request.
     */
    public void resetVZeroToken() {
        this.mVZeroToken = null;
    }

    public String getVZeroToken() {
        return (this.mVZeroToken);
    }

    /**
     * Fills the in-memory token that setPaymentMethods checks before it sends another token
     * request.
     */
    @Subscribe
    public void handleGetVZeroClientTokenResponse(EVENT_GET_VZERO_CLIENT_TOKEN_RESPONSE event) {
        //set the vzero token
        this.mVZeroToken = event.getToken();
    }

    /**
     * Persists the whole result first. Then, only when no token is held and at least one entry has
     * the PayPal payment type, it sends a token request; the reply comes back through
     * handleGetVZeroClientTokenResponse.
     */
    public void setPaymentMethods(GetPaymentMethodsResult result) {
        EVENT_PAYMENT_METHODS_UPDATED ev = new EVENT_PAYMENT_METHODS_UPDATED(result, this.useLoyalty());

        serialiseObject(PAYMENT_METHODS, (Object) result);

        if (mVZeroToken == null) {
            boolean found = false;

            for (GetPaymentMethodsContent content : result.content) {
                if (content.getPaymentType() == GetPaymentMethods.PaymentType.PAYPAL) {
                    found = true;
                    break;
                }
            }

            //
            //  Ok - if the user has paypal as a payment method and the vzerotoken is null
            //  get the client token
            //
            if (found)
                ServiceAPI.sendGetVZeroTokenRequest();
        }
    }

    public GetPaymentMethodsResult getPaymentMethodsResult() {
        return deserialiseObject(PAYMENT_METHODS, GetPaymentMethodsResult.class);
    }

    /**
     * Both the server setting and the local choice must allow loyalty, and the local choice
     * defaults to true. For example: server enabled and nothing stored gives true; server enabled
     * and setUseLoyalty(false) gives false; server disabled gives false whatever is stored.
     */
    public boolean useLoyalty() {
        Settings settings = Settings.getInstance();
        TranslatedSettings appPreferencesContent = settings.getTranslatedSettings();
        boolean value = appPreferencesContent.isLoyaltyEnabled() && mPrefs.getBoolean(USE_LOYALTY, true);
        return value;
    }

    public boolean isLoyaltyGiftingEnabled() {
        Settings settings = Settings.getInstance();
        TranslatedSettings appPreferencesContent = settings.getTranslatedSettings();
        boolean value = appPreferencesContent.isLoyaltyGiftingEnabled();
        return value;
    }

    public void setUseLoyalty(boolean bValue) {
        mEdit.putBoolean(USE_LOYALTY, bValue);
        mEdit.commit();
    }

    /**
     * Wraps the list in a LoyaltyList so that Gson stores and restores a concrete type instead of
     * a bare generic list.
     */
    public void setLoyalty(List<LoyaltyEntry> loyaltyList) {
        EVENT_LOYALTY_UPDATED eventLoyalty = new EVENT_LOYALTY_UPDATED(loyaltyList);

        LoyaltyList list = new LoyaltyList(loyaltyList);
        serialiseObject(LOYALTY_ENTRIES, (Object) list);
    }

    /**
     * Returns null when nothing has been stored, as distinct from an empty stored list.
     */
    public List<LoyaltyEntry> getLoyalty() {
        LoyaltyList loyaltyList = deserialiseObject(LOYALTY_ENTRIES, LoyaltyList.class);
        return (loyaltyList == null) ? null : loyaltyList.getLoyaltyEntries();
    }

    @Subscribe
    public void handleGetLoyaltyResponse(EVENT_GET_LOYALTY_RESPONSE event) {
        setLoyalty(event.getLoyaltyEntries());
    }

    /**
     * The stored entries may be null here if no loyalty list has been saved yet.
     */
    @Produce
    public EVENT_LOYALTY_AVAILABLE produceLoyalty() {
        // Like the payment methods: the stored entries now, and a fresh list requested.
        List<LoyaltyEntry> entries = getLoyalty();
        GetLoyaltyEntries.sendGetLoyalty();
        return new EVENT_LOYALTY_AVAILABLE(entries);
    }

    /**
     * Relies on a stored payment result being present. Each call deserialises a new copy, so
     * changes to the returned list are kept only once they are passed back through
     * setPaymentMethods.
     */
    public List<GetPaymentMethodsContent> getPaymentMethodsList() {
        GetPaymentMethodsResult result = getPaymentMethodsResult();
        return result.content;
    }

    /**
     * Appends the name to the JSON list kept under DOWNLOAD_LIST_BYNAME and rewrites the whole
     * list. Names are not de-duplicated, so a name completed twice appears twice.
     */
    public void downloadPreferenceByNameCompleted(String name) {

        List<String> downloadNames = null;

        String json = mPrefs.getString(DOWNLOAD_LIST_BYNAME, null);
        // The anonymous TypeToken subclass captures the generic type List<String>, so Gson builds
        // a list of strings even though generic types are erased at runtime.
        Type type = new TypeToken<List<String>>() {
        }.getType();

        // Gson returns null for a null string, which is what a missing key yields here, and the
        // next check turns that into an empty list.
        downloadNames = new Gson().fromJson(json, type);

        if (downloadNames == null)
            downloadNames = new ArrayList<String>();

        downloadNames.add(name);
        serialiseObject(DOWNLOAD_LIST_BYNAME, downloadNames);
    }

    /**
     * Never returns null: with nothing stored, the result is an empty list.
     */
    public List<String> getCompletedDownloads() {

        List<String> downloadNames = null;

        String json = mPrefs.getString(DOWNLOAD_LIST_BYNAME, null);
        Type type = new TypeToken<List<String>>() {
        }.getType();

        downloadNames = new Gson().fromJson(json, type);

        if (downloadNames == null)
            downloadNames = new ArrayList<String>();

        return (downloadNames);
    }

    public void saveDownloadQueue(DownloadQueue queue) {
        serialiseObject(DOWNLOAD_QUEUE, queue);
    }

    /**
     * Returns null when no queue has been saved.
     */
    public DownloadQueue loadDownloadQueue() {
        return deserialiseObject(DOWNLOAD_QUEUE, DownloadQueue.class);
    }

    /**
     * Stored under the literal key "SETTINGS", in the same file as the other entries.
     */
    public void saveSettings(Settings settings) {
        serialiseObject("SETTINGS", settings);
    }

    public Settings loadSettings() {
        Settings settings = deserialiseObject("SETTINGS", Settings.class);
        return settings;
    }

    public void saveCabXOperatorCoverage(GetCabXOperatorCoverage operatorCoverage) {
        serialiseObject(CAB_X_OPERATOR_COVERAGE, operatorCoverage);
    }

    /**
     * Returns null when no coverage has been saved.
     */
    public GetCabXOperatorCoverage loadCabXOperatorCoverage() {
        return deserialiseObject(CAB_X_OPERATOR_COVERAGE, GetCabXOperatorCoverage.class);
    }

    //
    //  When we receive the payment method list...
    //
    @Subscribe
    public void handleGetPaymentMethodsResponse(EVENT_GET_PAYMENT_METHODS_RESPONSE event) {
        Debug.info();
        setPaymentMethods(event.getPaymentMethods());
    }

    /**
     * Removes the first stored method whose id matches the deleted one; the method type is only
     * logged and plays no part in the match. getPaymentMethodsResult and getPaymentMethodsList
     * each deserialise their own copy, so the edited list has to be placed back into result before
     * it is saved. When no id matches, the unchanged list is saved again.
     */
    @Subscribe
    public void handlePaymentMethodDeleted(EVENT_DELETE_PAYMENT_RESPONSE event) {

        //
        //  find the payment method...
        //
        Debug.info();

        int paymentMethod = event.getPaymentMethodId();
        int paymentMethodType = event.getPaymentMethodType();

        Debug.info("paymentMethod = " + paymentMethod);
        Debug.info("paymentMethodType = " + paymentMethodType);
        GetPaymentMethodsResult result = getPaymentMethodsResult();
        List<GetPaymentMethodsContent> list = getPaymentMethodsList();
        GetPaymentMethodsContent foundPaymentMethod = null;

        for (GetPaymentMethodsContent content : list) {
            if (content.paymentMethod.id != paymentMethod)
                continue;

            foundPaymentMethod = content;
            break;
        }

        if (foundPaymentMethod != null) {
            //
            //  now remove the payment method from the list as it has been deleted from the server
            //
            list.remove(foundPaymentMethod);
        }

        result.updatePaymentMethods(list);
        setPaymentMethods(result);
    }

    /**
     * The event also carries the current useLoyalty flag. The stored result is null when no
     * payment methods have been saved yet.
     */
    @Produce
    public EVENT_PAYMENT_METHODS_AVAILABLE producePaymentMethodsUpdated() {
        Debug.info();
        /*
        Produce the stored payment methods for the UI and also request
        a fresh list with GetPaymentMethods.
         */
        GetPaymentMethodsResult result = getPaymentMethodsResult();
        GetPaymentMethods.sendGetPaymentMethods();

        return (new EVENT_PAYMENT_METHODS_AVAILABLE(result, this.useLoyalty()));
    }

    //
    //  handle recent locations...
    //
    public void setRecentLocations(EVENT_RECENT_ADDRESSES_RESPONSE event) {
        serialiseObject(RECENT_ADDRESSES, event.getRecentAddresses());
    }

    /**
     * Persisting is left to the event's own save method; this handler only forwards to it.
     */
    @Subscribe
    public void handleRecentLocationsUpdate(EVENT_RECENT_ADDRESSES_RESPONSE event) {
        Debug.info();
        event.save();
    }

    /**
     * Builds its data from GetRecentDestinationAddresses.getRecentLocations, not from this class's
     * getRecentLocations.
     */
    @Produce
    public EVENT_RECENT_DESTINATION_ADDRESSES produceRecentLocations() {
        Debug.info();
        EVENT_RECENT_DESTINATION_ADDRESSES eventAddressesUpdated =
                new EVENT_RECENT_DESTINATION_ADDRESSES(GetRecentDestinationAddresses.getRecentLocations());
        return (eventAddressesUpdated);
    }

    /**
     * Returns null when no recent addresses have been saved.
     */
    public GetRecentDestinationAddresses.GetRecentDestinationAddressesResult getRecentLocations() {
        Debug.info();
        return (deserialiseObject(RECENT_ADDRESSES, GetRecentDestinationAddresses.GetRecentDestinationAddressesResult.class));
    }

    //
    //  handle popular addresses
    //
    public void setPopularAddresses(EVENT_GET_POPULAR_ADDRESSES_RESPONSE event) {
        serialiseObject(POPULAR_ADDRESSES, event.getPopularAddresses());
    }

    public AppGetPopularAddressesResult getPopularAddresses() {
        Debug.info();
        return deserialiseObject(POPULAR_ADDRESSES, AppGetPopularAddressesResult.class);
    }

    /**
     * This handler and producePopularAddresses use the same event type. Each posted response is
     * stored here, and later subscribers receive the last stored list when they register.
     */
    @Subscribe
    public void updatePopularAddresses(EVENT_GET_POPULAR_ADDRESSES_RESPONSE event) {
        this.setPopularAddresses(event);
    }

    /**
     * Holds null data until a popular-address response has been stored.
     */
    @Produce
    public EVENT_GET_POPULAR_ADDRESSES_RESPONSE producePopularAddresses() {
        EVENT_GET_POPULAR_ADDRESSES_RESPONSE eventPopularAddresses =
                new EVENT_GET_POPULAR_ADDRESSES_RESPONSE(this.getPopularAddresses());
        return (eventPopularAddresses);
    }

    /**
     * Airport pickups come from the translated settings and are not stored by this class.
     */
    @Produce
    public EVENT_AIRPORTS_UPDATED produceAirportsUpdated() {
        EVENT_AIRPORTS_UPDATED eventAirportsUpdated =
                new EVENT_AIRPORTS_UPDATED(Settings.getInstance().getTranslatedSettings().getAirportPickups());

        return (eventAirportsUpdated);
    }

    //
    //  handle pickup addresses
    //
    @Produce
    public EVENT_PICKUP_ADDRESS producePickupAddressUpdated() {
        EVENT_PICKUP_ADDRESS eventPickupAddressUpdated =
                new EVENT_PICKUP_ADDRESS(EVENT_PICKUP_ADDRESS.getPickupAddress());
        return (eventPickupAddressUpdated);
    }

    //
    //  Dynamic settings preferences handlers...
    //
    @Subscribe
    public void handleGetAppPreferencesUpdated(EVENT_APP_PREFERENCES_UPDATED event) {
        //store preferences in a json string
        Debug.info();

        long lStartTime = Debug.StopWatchStart();

        serialiseObject(APP_PREFERENCES, event.getAppPreferences().payload.content);

        Debug.StopWatchStop("Took time to save preferences: ", lStartTime);

        EVENT_APP_PREFERENCES_READY eventAppPreferencesReady = new EVENT_APP_PREFERENCES_READY(event.getAppPreferences());
    }

    /**
     * Reports READY as soon as the APP_PREFERENCES key exists, whatever it holds, and NOT_READY
     * otherwise.
     */
    @Produce
    public EVENT_APP_PREFERENCES_DOWNLOAD_STATE produceAppPreferencesDownloadState() {
        PREFERENCE_DOWNLOAD_STATE state = PREFERENCE_DOWNLOAD_STATE.NOT_READY;

        EVENT_APP_PREFERENCES_DOWNLOAD_STATE event =
                new EVENT_APP_PREFERENCES_DOWNLOAD_STATE(state);

        if (mPrefs.contains(APP_PREFERENCES))
            event = new EVENT_APP_PREFERENCES_DOWNLOAD_STATE(PREFERENCE_DOWNLOAD_STATE.READY);

        return (event);
    }

    /**
     * Returns null until handleGetAppPreferencesUpdated has stored the preferences.
     */
    public AppPreferences.Content getDynamicSettingsPreferences() {
        AppPreferences.Content settings = deserialiseObject(APP_PREFERENCES, AppPreferences.Content.class);
        return settings;
    }

    public void setSettingsLastModified(String lastModified) {
        mEdit.putString(SETTINGS_LAST_MODIFIED, lastModified);
        mEdit.commit();
    }

    /**
     * Returns the version stored before this call and then records 15. So on a fresh install the
     * first call returns 0 and later calls return 15; after a change of version, the first call
     * returns the old value.
     */
    public int getPrefsVersion() {
        int version = mPrefs.getInt("SETTINGS_VERSION", 0);
        int current_version = 15;

        if (version != current_version) {
            mEdit.putInt("SETTINGS_VERSION", current_version);
            mEdit.commit();

        }
        return version;
    }

    /**
     * Because getPrefsVersion updates the version as a side effect, the stored timestamp is
     * returned only once the version already read 15. For example, with 14 stored, the first call
     * returns the empty default and records 15, and the next call returns the stored timestamp.
     */
    public String getSettingsLastModified() {
        String lastModified = DEFAULT_SETTINGS_LAST_MODIFIED;

        if (this.getPrefsVersion() == 15) {
            lastModified = mPrefs.getString(SETTINGS_LAST_MODIFIED, DEFAULT_SETTINGS_LAST_MODIFIED);
        }
        return (lastModified);
    }

    /**
     * Stored by enum name. getPreferenceState parses it back with valueOf, which throws
     * IllegalArgumentException for a name that is not a constant of the enum.
     */
    public void setPreferenceState(Settings.PreferencesState state) {
        Debug.info("PREFERENCE STATE : " + state.toString());
        mEdit.putString(PREFERENCE_STATE, state.name());
        mEdit.commit();
    }

    public Settings.PreferencesState getPreferenceState() {
        return Settings.PreferencesState.valueOf(mPrefs.getString(PREFERENCE_STATE, PREFERENCE_STATE_DEFAULT));
    }

    /**
     * The last valid download event, shared by the handler, the producer and the stage method
     * below; it starts out null.
     */
    EVENT_APP_PREFERENCES_DOWNLOADED event = null;
    AppPreferenceByName mPreference = null;

    /**
     * Lazily creates a placeholder event with null contents and keeps it in the field, so every
     * later call returns that same placeholder until a valid event replaces it.
     */
    @Produce
    public EVENT_APP_PREFERENCES_DOWNLOADED produceAppPreferencesDownloaded() {
        Debug.info();
        if (event == null) {
            event = new EVENT_APP_PREFERENCES_DOWNLOADED(null);
        }
        return (event);
    }

    /**
     * Events that are not valid are ignored, and the previously kept event stays. The parameter
     * hides the field of the same name, which is why the assignment uses this.event.
     */
    @Subscribe
    public void handleAppPreferencesDownloaded(EVENT_APP_PREFERENCES_DOWNLOADED event) {
        Debug.info();

        if (!event.isEventValid()) {
            Debug.info("preferences not valid");
            return;
        } else {
            Debug.info("preferences valid");
        }

        this.event = event;
        Debug.info("total downloaded items = " + this.event.getTotalDownloadItems());
        Debug.info("progress = " + this.event.getDownloadProgress());
    }

    /**
     * Advances the preference stage. From stage 1 it always moves to stage 2. In stage 2 it moves
     * to ALL_LOADED only when the kept event's progress equals its total; for example, 3 of 5
     * stays in stage 2 and 5 of 5 advances. Any other state is left unchanged.
     */
    public void handleAppPreferencesDownloaded() {
        Debug.info();

        switch (this.getPreferenceState()) {
            case PREFERENCES_STAGE_1_BOOTSTRAP:
                setPreferenceState(Settings.PreferencesState.PREFERENCES_STAGE_2_BOOTSTRAP_REQUIRED_BINARIES);
                break;
            case PREFERENCES_STAGE_2_BOOTSTRAP_REQUIRED_BINARIES:
                if (event.getDownloadProgress() == event.getTotalDownloadItems()) {
                    setPreferenceState(Settings.PreferencesState.PREFERENCES_ALL_LOADED);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns a new progress event on every call; no progress value is stored here.
     */
    @Produce
    public EVENT_APP_PREFERENCE_BYNAME_DOWNLOAD_PROGRESS producePreferenceByNameDownloadProgress() {
        Debug.info();
        return (new EVENT_APP_PREFERENCE_BYNAME_DOWNLOAD_PROGRESS());
    }

    //
    //  Save and load svg images
    //
    public void saveSVG(String filename, String data) {
        mEdit.putString(filename, data);
        mEdit.commit();
    }

    /**
     * Parses the stored string again on every call; no parsed SVG is cached.
     */
    public PictureDrawable loadSVG(String filename) {
        SVG svg = null;
        String svgData = mPrefs.getString(filename, "");
        svg = SVGParser.getSVGFromString(svgData);
        return (svg.createPictureDrawable());
    }

    //
    //  User presistent stored information
    //
    public void saveUserProfile(UserProfile userProfile) {
        serialiseObject(USER_PROFILE, userProfile);
    }

    /**
     * Returns null when no profile has been saved.
     */
    public UserProfile loadUserProfile() {
        return deserialiseObject(USER_PROFILE, UserProfile.class);
    }

    //
    //  Received on each registration response...
    //
    @Subscribe
    public void saveUserCredentialsFromRegistraton(EVENT_REGISTER_RESPONSE result)
    {
        if (result.isSuccess()) {
            //
            //  save the user information...
            //
            UserProfile user = result.getUserProfile();
            user.saveUserProfile();

            Crashlytics.setUserIdentifier(String.valueOf(user.getUserId()));
            Crashlytics.setUserEmail(user.getUserName());
            Crashlytics.setUserName(user.getFullName());
            Answers.getInstance().logLogin(new LoginEvent()
                .putMethod("REGISTER")
                .putSuccess(true));
        } else {
            Answers.getInstance().logLogin(new LoginEvent()
                .putMethod("REGISTER")
                .putSuccess(false));
        }
    }

    /**
     * True only when a current profile exists and its token is non-null.
     */
    public boolean isLoggedIn()
    {
        boolean bLoggedIn = false;

        UserProfile currentUserProfile = UserProfile.getInstance();

        if (currentUserProfile != null) {

            if (currentUserProfile.getToken() != null && !currentUserProfile.getToken().equals(SESSION_TOKEN_DEFAULT)) {
                bLoggedIn = true;
            }
        }
        return(bLoggedIn);
    }

    /**
     * False when either value is empty, which is also what a missing key returns.
     */
    public boolean hasAutoLoginCredentials() {
        if (this.getAutoLoginUserName().equals("") || getAutoLoginPassword().equals("")) {
            return (false);
        } else {
            return (true);
        }
    }

    /**
     * Reads from the separate auto-login file, not from the general preferences.
     */
    public String getAutoLoginUserName() {
        String sReturn = mAutoLoginPrefs.getString(AUTOLOGIN_USERNAME_KEY, "");
        return (sReturn);
    }

    /**
     * Written through the auto-login file's own editor and committed at once.
     */
    public void setAutoLoginUserName(String value) {
        mAutoLoginPrefs_edit.putString(AUTOLOGIN_USERNAME_KEY, value);
        mAutoLoginPrefs_edit.commit();
    }

    public String getAutoLoginPassword() {
        String sReturn = mAutoLoginPrefs.getString(AUTOLOGIN_PASSWORD_KEY, "");
        return (sReturn);
    }

    /**
     * Written through the same auto-login editor and committed at once.
     */
    public void setAutoLoginPassword(String value) {
        mAutoLoginPrefs_edit.putString(AUTOLOGIN_PASSWORD_KEY, value);
        mAutoLoginPrefs_edit.commit();
    }

    /**
     * Returns true when the list sizes differ, or when some new booking has no stored booking with
     * the same id that is also equal to it. Only the first stored booking with a matching id is
     * compared. For example, stored [1, 2] against new [2, 1] with equal contents gives false,
     * while new [1, 3] gives true at id 3.
     */
    private boolean isUpdateOfBookingListRequired(List<BookingContent> listContent) {
        // Starts as true, so two empty lists count as changed: with equal sizes of zero the loop
        // body never runs.
        boolean bContentChanged = true;
        //
        //  first - get the current booking list saved within userprofile
        //
        List<BookingContent> bookingContent = UserProfile.getInstance().getBookingList();

        int bookingContentListSize = bookingContent.size();
        int listContentSize = listContent.size();

        if (bookingContentListSize == listContentSize) {
            //
            //  unchanged only if every booking has an equal booking with the same id
            //
            for (BookingContent content : listContent) {
                int currentBookingId = content.getBookingId();
                boolean bFound = false;

                for (BookingContent bookingContentFindContent : bookingContent) {
                    int bookingId = bookingContentFindContent.getBookingId();

                    if (currentBookingId != bookingId)
                        continue;

                    bFound = bookingContentFindContent.equals(content);
                    break;
                }

                bContentChanged = !bFound;

                if (!bFound) {
                    break;
                }
            }
        }

        return (bContentChanged);
    }

    //
    //  Save the last event update time to user profile
    //
    public void saveLastUpdateEvent(long lastEvent) {
        UserProfile.getInstance().setLastEventUpdate(lastEvent).saveUserProfile();
    }

    /**
     * Applies each event to the bookings of the current profile in list order, then records the
     * response's last-event value. A null response applies nothing and saves nothing; a response
     * without a payload or events list still saves the timestamp.
     */
    public void handleEventResult(GetAppEventsForUser eventResponse) {
        List<BookingContent> listContent = UserProfile.getInstance().getBookingList();

        if (eventResponse != null && eventResponse.payload != null && eventResponse.payload.appEventsForUser != null) {

            for (AppEvent event : eventResponse.payload.appEventsForUser.getEvents()) {
                this.updateBookingWithEvent(listContent, event);
            }
        }

        if (eventResponse != null) {
            this.saveLastUpdateEvent(eventResponse.getLastEvent());
        }
        new EVENT_UI_BOOKING_LIST_UPDATED(listContent);
    }

    /**
     * Applies the event to every booking with a matching id. NoFare, Stopped and BookingCancelled
     * all mark the booking as cancelled, and event types not listed leave it unchanged.
     */
    private void updateBookingWithEvent(List<BookingContent> listContent, AppEvent event) {
        int bookingId = event.getBookingId();

        for (BookingContent content : listContent) {
            if (content.getBookingId() == bookingId) {
                switch (event.getEventType()) {
                    case VehicleArrived:
                        content.setBookingVehicleArrived();
                        break;
                    case BookingDispatched:
                        content.setBookingDispatched();
                        break;
                    case BookingCompleted:
                        content.setBookingCompleted();
                        break;
                    case NoFare:
                        content.setBookingCancelled();
                        break;
                    case PassengerOnBoard:
                        content.setBookingPassengerOnBoard();
                        break;
                    case Stopped:
                        content.setBookingCancelled();
                        break;
                    case BookingCancelled:
                        content.setBookingCancelled();
                        break;
                }
            }
        }
    }

    /**
     * Replaces and saves the profile's booking list only when isUpdateOfBookingListRequired
     * reports a difference, so identical downloads cause no write.
     */
    @Subscribe
    public void handleBookingListDownload(EVENT_BOOKING_LIST_FOR_USER_RESPONSE event) {
        //
        //  compare the booking list...
        //
        Debug.info();

        if (this.isUpdateOfBookingListRequired(event.getBookingList())) {
            Debug.info("difference perform update...");
            UserProfile.getInstance().updateBookingList(event.getBookingList()).saveUserProfile();

            new EVENT_UI_BOOKING_LIST_UPDATED(event.getBookingList());
        }
    }

    /**
     * Returns null when there is no current profile, and Otto dispatches nothing for a producer
     * that returns null.
     */
    @Produce
    public EVENT_UI_BOOKING_LIST_UPDATED event_ui_booking_list_updated() {
        UserProfile userProfile = UserProfile.getInstance();

        if (userProfile != null)
            return (new EVENT_UI_BOOKING_LIST_UPDATED(userProfile.getBookingList()));

        return null;
    }

    /**
     * Only a successful confirmation that has content re-saves the current profile; any other
     * response is ignored.
     */
    @Subscribe
    public void handleConfirmOffer(EVENT_SEARCH_BEST_OFFER_CONFIRM event) {
        if (event.getBestOfferConfirm().isSuccess() && event.getBestOfferConfirm().payload.content != null) {
            UserProfile userProfile = UserProfile.getInstance();
            userProfile.saveUserProfile();
            new EVENT_UI_BOOKING_LIST_UPDATED(userProfile.getBookingList());
        }
    }

    /**
     * Result values of produceAppPreferencesDownloadState: READY when the app preferences have
     * been stored, NOT_READY otherwise.
     */
    public enum PREFERENCE_DOWNLOAD_STATE {
        READY,
        NOT_READY
    }
}
