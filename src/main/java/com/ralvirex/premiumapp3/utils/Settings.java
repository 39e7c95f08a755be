/*
 * Keeps the app's server-supplied preferences as a process-wide singleton that listens on the
 * event bus. A preferences response is turned into a name-to-value TreeMap of typed objects, with
 * image downloads queued along the way. The map is then rebuilt into a TranslatedSettings object
 * through a Gson round trip and saved through Prefs. Most getters read that TranslatedSettings
 * object, so they need a completed load first. getDynamicPreference reads the map through a small
 * LRU cache, and the reflection helpers read and write TranslatedSettings fields by name.
 */
package com.ralvirex.premiumapp3.utils;

import android.util.LruCache;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCES_GET_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCE_BYNAME_GET_RESPONSE;
import com.ralvirex.premiumapp3.feed.AppGetPopularAddresses;
import com.ralvirex.premiumapp3.feed.AppPreferenceByName;
import com.ralvirex.premiumapp3.feed.AppPreferences;
import com.ralvirex.premiumapp3.feed.Icon;
import com.ralvirex.premiumapp3.feed.ImagePreference;
import com.ralvirex.premiumapp3.feed.TranslatedSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Settings {

    /**
     * Load stages; the current stage is read from Prefs and is not held in this class.
     */
    public enum PreferencesState {
        PREFERENCES_NOT_INITIALISED,
        PREFERENCES_STAGE_1_BOOTSTRAP,
        PREFERENCES_STAGE_2_BOOTSTRAP_REQUIRED_BINARIES,
        PREFERENCES_ALL_LOADED
    }

    private final static int RGB = 6;
    private final static int ARGB = 8;
    private static final String POPULARS_UPDATED_PREFERENCE = "PopularAddressesUpdated";
    /**
     * The singleton; it is either a fresh instance or the copy that Prefs loaded from storage.
     */
    private static Settings mSettings;
    /**
     * Sorted by preference name. A repeated name in a response replaces the earlier value, and
     * unknown types are stored as null.
     */
    private Map<String, Object> mDynamicSettings = new TreeMap<>();
    /**
     * Holds at most 20 recently read entries from mDynamicSettings and is emptied at the start of
     * each load.
     */
    private LruCache<String,Object> mDynamicSettingsCache = new LruCache<>(20);
    /**
     * Names of stage 2 image preferences added during loads; entries are only added here.
     */
    private List<String> mDownloadQueue = new ArrayList<>();
    private TranslatedSettings mTranslatedSettings;
    /**
     * Monitor for saveSettingsObject, so two saves through that method cannot run at once.
     */
    Object lock = new Object();

    private Settings() {

        super();
        Debug.info();
        // Registering here lets the @Subscribe handlers below receive bus events for this
        // instance.
        ApplicationInstance.mBus.register(this);

    }

    /**
     * On first call it builds a new instance, then replaces it with the instance Prefs restores if
     * one was saved. Not synchronized, so first calls must come from a single thread.
     */
    public static Settings getInstance() {
        Debug.info();
        if (mSettings==null) {
            mSettings = new Settings();
            Settings localSettings = Prefs.getInstance(ApplicationInstance.getContext()).loadSettings();
            if (localSettings != null) mSettings = localSettings;
        }
        return mSettings;
    }

    public PreferencesState getPreferenceState() {
        return Prefs.getInstance(ApplicationInstance.getContext()).getPreferenceState();
    }


    public TranslatedSettings getTranslatedSettings() {
        return mTranslatedSettings;
    }

    /**
     * appPreferences and its payload must be non-null; a null content list is skipped. The
     * valueType string picks the conversion, and the case labels are case-sensitive.
     */
    private void loadDynamicPreferences(AppPreferences appPreferences) {

        Debug.info();
        long timeStamp = Debug.StopWatchStart();
        // Emptied first so getDynamicPreference cannot return values from an earlier load.
        mDynamicSettingsCache.evictAll();

        AppPreferences.Content settingsContent = appPreferences.payload.content;
        if (settingsContent!=null) {

            for (AppPreferences.Preference preference : settingsContent.preferences) {

                Object returnValue = null;

                switch (preference.valueType) {
                    case ("String"): {
                        returnValue = new String(preference.value);
                        break;
                    }
                    case ("Boolean"): {
                        returnValue = new Boolean(preference.value);
                        break;
                    }
                    case ("Int"): {
                        // "Int" values are stored as Long, so callers reading them from the map
                        // must cast to Long, not Integer.
                        returnValue = new Long(preference.value);
                        break;
                    }
                    case ("Float"): {
                        returnValue = new Float(preference.value);
                        break;
                    }
                    case ("List"): {
                        // Gson decodes the JSON into a raw ArrayList, so JSON numbers in it come
                        // back as Double.
                        returnValue = (new Gson().fromJson(preference.value, new ArrayList().getClass()));
                        break;
                    }
                    case ("Icon"): {
                        returnValue = (new Gson().fromJson(preference.value, Icon.class));
                        break;
                    }
                    case ("Object"): {
                        returnValue = (new Gson().fromJson(preference.value, Object.class));
                        break;
                    }
                    case ("Image"): {

                        // stage 2 and 3 images are downloaded; only stage 2 ones are tracked in the download queue
                        if ((preference.stage == 2) || (preference.stage == 3)) {

                            if (preference.stage == 2) {
                                mDownloadQueue.add(preference.name);
                            }

                            DownloadQueue.getInstance().addDownload(preference);

                        }

                        ImagePreference imagePreference = new ImagePreference();
                        imagePreference.name = preference.name;
                        // Stamped with the load time, so each reload gives the same image name a
                        // new signature value.
                        imagePreference.signature = System.currentTimeMillis();
                        returnValue = imagePreference;

                        break;
                    }
                    case ("Colour"): {
                        // An 8-character value is treated as ARGB and used as is. Any other length
                        // gets "ff" prepended, so "336699" becomes "ff336699" before it is
                        // converted. Note that this rewrites preference.value.
                        if (preference.value.length() == (ARGB)) {
                            returnValue = (Integer) Utility.getIntFromHexValue(preference.value);
                        } else {
                            // no alpha given, so make it fully opaque
                            preference.value = "ff" + preference.value;
                            returnValue = (Integer) Utility.getIntFromHexValue(preference.value);
                        }

                        break;

                    }
                    default: {
                        break;
                    }

                }

                // Receiving this preference by name, in any letter case, starts a refresh of
                // popular addresses while the load is still running.
                if (preference.name.equalsIgnoreCase(POPULARS_UPDATED_PREFERENCE)) {
                    AppGetPopularAddresses.updatePopularAddresses();
                }

                // The name is stored even when returnValue is null, for example for an
                // unrecognised valueType.
                mDynamicSettings.put(preference.name, returnValue);

            }

        }

        Debug.StopWatchStop("took ms to load prefs: ",timeStamp);

    }

    /**
     * This and the other direct getters dereference mTranslatedSettings without a check, so they
     * throw NullPointerException until hasLoaded is true.
     */
    public List<TranslatedSettings.VehicleSpecifications> getVehicleSpecifications() {
        return mTranslatedSettings.getVehicleSpecifications();
    }

    public String getTaxiServiceTelephoneNumber() {
        return mTranslatedSettings.getTaxiServiceTelephoneNumber();
    }

    /**
     * Always returns five entries, markers 0 to 4 in order; an entry is null where that marker is
     * unset.
     */
    public List<ImagePreference> getVehicleMarkers() {
        List<ImagePreference> returnedList = new ArrayList<>();
        returnedList.add(mTranslatedSettings.getVehicleMarker_0());
        returnedList.add(mTranslatedSettings.getVehicleMarker_1());
        returnedList.add(mTranslatedSettings.getVehicleMarker_2());
        returnedList.add(mTranslatedSettings.getVehicleMarker_3());
        returnedList.add(mTranslatedSettings.getVehicleMarker_4());

        return returnedList;
    }


    /**
     * Gives six fixed names, VehicleMarker_0 to VehicleMarker_5, independent of loaded settings.
     */
    public List<String> getVehicleMarkerIconNames() {
        List<String> returnedList = new ArrayList<>();
        returnedList.add("VehicleMarker_0");
        returnedList.add("VehicleMarker_1");
        returnedList.add("VehicleMarker_2");
        returnedList.add("VehicleMarker_3");
        returnedList.add("VehicleMarker_4");
        returnedList.add("VehicleMarker_5");

        return returnedList;
    }

    public List<String> getVehicleIconNames() {
        List<String> returnedList = new ArrayList<>();
        returnedList.add("VehicleIcon_0");
        returnedList.add("VehicleIcon_1");
        returnedList.add("VehicleIcon_2");
        returnedList.add("VehicleIcon_3");
        returnedList.add("VehicleIcon_4");

        return returnedList;
    }


    public String getBusinessAddress() {
        return mTranslatedSettings.getBusinessAddress();
    }

    /**
     * Falls back to latitude 0, longitude 0 when settings or their default location are missing.
     */
    public LatLng getDefaultLocation() {
        LatLng returnedLatLng = new LatLng(0, 0);
        if (mTranslatedSettings!=null && mTranslatedSettings.getDefaultLocation()!=null) {
            returnedLatLng = mTranslatedSettings.getDefaultLocation();
            Debug.info("got default location: " + returnedLatLng.latitude + " " + returnedLatLng.longitude);
        } else Debug.info("mTranslatedSettings is null or getDefaultLocation is null");
        return returnedLatLng;
    }

    /**
     * All or nothing: the list gets all five icons only if every one is non-null, and is empty
     * otherwise or before loading.
     */
    public List<ImagePreference> getVehicleIcons() {

        List<ImagePreference> returnedList = new ArrayList<>();

        if (mTranslatedSettings !=null) {

            if (mTranslatedSettings.getVehicleIcon_0()==null) Debug.info("vehicle icon 0 is null");
            if (mTranslatedSettings.getVehicleIcon_1()==null) Debug.info("vehicle icon 1 is null");
            if (mTranslatedSettings.getVehicleIcon_2()==null) Debug.info("vehicle icon 2 is null");
            if (mTranslatedSettings.getVehicleIcon_3()==null) Debug.info("vehicle icon 3 is null");
            if (mTranslatedSettings.getVehicleIcon_4()==null) Debug.info("vehicle icon 4 is null");

            if ((mTranslatedSettings.getVehicleIcon_0()!=null) &&
                        (mTranslatedSettings.getVehicleIcon_1()!=null) &&
                        (mTranslatedSettings.getVehicleIcon_2()!=null) &&
                        (mTranslatedSettings.getVehicleIcon_3()!=null) &&
                        (mTranslatedSettings.getVehicleIcon_4()!=null)) {

                // only assigning if all vehicle icon assets loaded into dynamic prefs

                returnedList.add(mTranslatedSettings.getVehicleIcon_0());
                returnedList.add(mTranslatedSettings.getVehicleIcon_1());
                returnedList.add(mTranslatedSettings.getVehicleIcon_2());
                returnedList.add(mTranslatedSettings.getVehicleIcon_3());
                returnedList.add(mTranslatedSettings.getVehicleIcon_4());

            }

        }

        return returnedList;
    }

    public int getEmphasisBGColour() { return mTranslatedSettings.getEmphasisBGColour(); }

    public ImagePreference getPrimaryBGImage() { return mTranslatedSettings.getPrimaryBGImage(); }

    public int getTextBoxFGColour() { return mTranslatedSettings.getTextboxFGColour(); }

    /**
     * Checks the LRU cache, then the map, and caches only non-null hits. A stored null therefore
     * returns null and is looked up in the map each time.
     */
    public Object getDynamicPreference(String preferenceName) {
        Debug.info();
        Object returnValue = mDynamicSettingsCache.get(preferenceName);
        if (returnValue==null) {
            returnValue = mDynamicSettings.get(preferenceName);
            if (returnValue!=null) {
                mDynamicSettingsCache.put(preferenceName,returnValue);
            }
        }
        return returnValue;
    }

    /**
     * Looks up a field declared directly on TranslatedSettings, not an inherited one. Returns -1
     * when settings are not loaded or the field is missing, so a stored -1 cannot be told apart
     * from failure.
     */
    public int getDynamicIntValue(String preferenceName) {
        if (mTranslatedSettings == null) return -1;
        Class<?> c = mTranslatedSettings.getClass();
        Field f;
        try {
            f = c.getDeclaredField(preferenceName);
            f.setAccessible(true);
            int returnValue = f.getInt(mTranslatedSettings);
            return returnValue;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Same lookup as getDynamicIntValue; it returns null on failure and throws ClassCastException
     * if the field holds something other than a String.
     */
    public String getDynamicStringValue(String preferenceName) {
        if (mTranslatedSettings == null) return null;
        Class<?> c = mTranslatedSettings.getClass();
        Field f;
        try {
            f = c.getDeclaredField(preferenceName);
            f.setAccessible(true);
            String returnValue = (String) f.get(mTranslatedSettings);
            return returnValue;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same lookup, cast to Icon, with null on failure.
     */
    public Icon getDynamicIconValue(String preferenceName) {
        if (mTranslatedSettings == null) return null;
        Class<?> c = mTranslatedSettings.getClass();
        Field f;
        try {
            f = c.getDeclaredField(preferenceName);
            f.setAccessible(true);
            Icon returnValue = (Icon) f.get(mTranslatedSettings);
            return returnValue;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sets a TranslatedSettings field by name. It changes only the in-memory object and does not
     * update mDynamicSettings or save.
     */
    public void writeDynamicStringValue(String preferenceName,String value) {
        if (mTranslatedSettings == null) {
            Debug.info("problem writing to "+ preferenceName);
            return;
        }
        Class<?> c = mTranslatedSettings.getClass();
        Field f;
        try {
            f = c.getDeclaredField(preferenceName);
            f.setAccessible(true);
            f.set(mTranslatedSettings,value);
         } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Serialises the map to JSON and decodes it as TranslatedSettings. Map keys therefore fill the
     * fields whose Gson names match, keys with no matching field are dropped, and the object is
     * replaced each time.
     */
    public void generateJsonFromTreeMap() {
        Gson gson = new Gson();
        String json = gson.toJson(mDynamicSettings);
        mTranslatedSettings = gson.fromJson(json, TranslatedSettings.class);
    }

    /**
     * Does the same steps as generateJsonFromTreeMap.
     */
    public void generateJsonFromTreeMapByName() {
        Gson gson = new Gson();
        String json = gson.toJson(mDynamicSettings);
        mTranslatedSettings = gson.fromJson(json, TranslatedSettings.class);
    }

    public void saveSettingsObject() {
        long timeStamp = Debug.StopWatchStart();
        Debug.info("save started..");
        // Prefs receives this whole object while the lock is held.
        synchronized (lock) {

            Prefs.getInstance(
                    ApplicationInstance.getContext()
            ).saveSettings(this);

            Debug.StopWatchStop("save finished...",timeStamp);

        }
    }

    @Subscribe
    public void handleGetAppPreferencesResponse(EVENT_APP_PREFERENCES_GET_RESPONSE event) {
        Debug.info();
        AppPreferences downloadPrefs = event.getAppPreferences();
        // The order matters: the map is filled first, then TranslatedSettings is rebuilt from it,
        // then saved. Skipping the rebuild would leave getters reading the previous values.
        loadDynamicPreferences(downloadPrefs);
        generateJsonFromTreeMap();
        Prefs.getInstance(ApplicationInstance.getContext()).saveSettings(this);
    }

    @Subscribe
    public void handleAppPreferencesByNameGetResponse(EVENT_APP_PREFERENCE_BYNAME_GET_RESPONSE event) {
        Debug.info();
        AppPreferenceByName downloadPrefs = event.getDownload();
        String prefName = downloadPrefs.payload.content.name;
        String prefValue = downloadPrefs.payload.content.value;
        if (mDynamicSettings.containsKey(prefName)) {
            mDynamicSettings.remove(prefName);
        }
        writeDynamicStringValue(prefName,prefValue);
    }

    public boolean isJudoAVSEnabled() {
        return mTranslatedSettings.isJudoAVSEnabled();
    }

    public boolean isJudoPayEnabled() {
        return mTranslatedSettings.isJudoPayEnabled();
    }

    public boolean isJudoSandbox() {
        return mTranslatedSettings.isJudoSandbox();
    }

    public String getJudoSecret() {
        return mTranslatedSettings.getJudoSecret();
    }

    public String getJudoToken() { return mTranslatedSettings.getJudoToken(); }

    public String getJudoId() {
        return mTranslatedSettings.getJudoId();
    }

    public String getAppTitle() { return mTranslatedSettings.getAppTitle(); }

    public boolean isForceDestination() { return mTranslatedSettings.isForceDestination(); }

    public boolean isForceDestinationForCreditCard() { return mTranslatedSettings.isForceDestinationForCreditCard(); }

    public String getPrivacyURL() { return mTranslatedSettings.getPrivacyURL(); }

    public String getTermsURL() { return mTranslatedSettings.getTermsURL(); }

    public boolean hasLoaded() { return mTranslatedSettings != null; }

    public boolean isCentreMarkerIconTaxi() {
        if (mTranslatedSettings!=null) {
            // Gives false when the centre marker icon code equals this fixed code and true for any
            // other code. It gives false before loading, and it throws if the centre marker icon
            // itself is null.
            return !("#0xf1b9".equals(mTranslatedSettings.getCentreMarkerIcon().getCode()));
        }
        return false;
    }
}
