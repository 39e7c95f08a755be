/*
 * Holds the app's settings as a plain object laid out for Gson, with each annotated field bound to
 * the JSON key named in its @SerializedName. Most members just return or overwrite a field. A few
 * getters turn raw strings, lists and ints into enums or bit masks: the card types, optional card
 * fields, security check, validation method and ETA source each fall back to a fixed default when
 * the value is missing or not recognised. Two getters fill in a missing value on first call and
 * store it in the field, so later calls and the matching setters see that stored object. Nothing
 * here synchronizes access, so a shared instance is read and written without locking.
 */
package com.ralvirex.premiumapp3.feed;

import com.ralvirex.premiumapp3.utils.Utility;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TranslatedSettings {

    /**
     * Format string with one %s, which getSagePreAuthMessageURL fills when no URL is configured.
     */
    private static final String DEFAULT_SAGE_PAY_URL = "https://book.company.example/%s/Terms";
    /**
     * Matched case-insensitively in getCreditCardSecurityCheck, so "cv2" and "Cv2" both select
     * CV2.
     */
    private static final String CV2 = "CV2";
    private static final String PASSWORD = "PASSWORD";
    public static final String SETTING_VERSION_KEY = "SETTINGS_VERSION";
    public static final int SETTINGS_VERSION = 15;

    /**
     * Kept as the raw int from the JSON; getAndroidEtaSource maps it to EtaSource, so an absent
     * key, which leaves the int at 0, means GOOGLE.
     */
    @SerializedName("AndroidETASource")
    private int AndroidEtaSource;

    @SerializedName("MaxDirectETABeforeAverage")
    private int MaxDirectETABeforeAverage;

    @SerializedName("GoogleRouteEtaRadius")
    private int GoogleRouteEtaRadius;

    /**
     * Colour fields without an initializer stay 0 when their key is absent from the JSON.
     */
    @SerializedName("EmphasisBGColour")
    int emphasisBGColour;
    @SerializedName("NavigationBarBGColour")
    int navigationBarBGColour;
    @SerializedName("NavigationbarFGColour")
    int navigationbarFGColour;
    String test = "mytestString";
    int textboxBGColour = 0xfff0f0f0;
    @SerializedName("EmphasisFGColour")
    int emphasisFGColour;
    int textboxFGColour = 0xff555555;
    int textboxHintColour = 0x80000000;
    int standardBoxBG = 0xFFffffff;
    /**
     * The top byte of an Android colour int is alpha; here it is 0x00, so this border is fully
     * transparent.
     */
    int standardBoxBorder = 0x00AAAAAA;
    int testit = 123;
    @SerializedName("DefaultLocation")
    LatLng defaultLocation;
    @SerializedName("PrimaryBGGradientStartColour")
    int primaryBGGradientStartColour;
    @SerializedName("PrimaryBGGradientEndColour")
    int primaryBGGradientEndColour;
    @SerializedName("SecondaryBGGradientStartColour")
    int secondaryBGGradientStartColour;
    @SerializedName("SecondaryBGGradientEndColour")
    int secondaryBGGradientEndColour;
    @SerializedName("AppTagLine")
    String AppTagLine;
    @SerializedName("AppTitle")
    String AppTitle;
    @SerializedName("Telephone")
    String Telephone;
    @SerializedName("Email")
    String Email;
    @SerializedName("Website")
    String Website;
    @SerializedName("Facebook")
    String Facebook;
    @SerializedName("LoyaltyEnabled")
    private boolean LoyaltyEnabled = false;
    @SerializedName("LoyaltyGiftingEnabled")
    private boolean LoyaltyGiftingEnabled = false;
    /**
     * Stays "GBP" when the JSON has no DefaultCurrency key, because field initializers run before
     * Gson fills the fields.
     */
    @SerializedName("DefaultCurrency")
    private String DefaultCurrency = "GBP";

    @SerializedName("Twitter")
    String Twitter;
    @SerializedName("DefaultCountry")
    String defaultCountry;
    @SerializedName("BusinessAddress")
    String BusinessAddress;

    @SerializedName("AndroidDirectionsAPIKey")
    private String AndroidDirectionsAPIKey = "";

    /**
     * Left null here; getCentreMarkerIcon creates and stores a default icon the first time it is
     * read while still null.
     */
    @SerializedName("CentreMarkerIcon")
    private Icon CentreMarkerIcon = null;

    public LatLng getDefaultLocation() {
        return defaultLocation;
    }

    @SerializedName("CreditCardProvider")
    String creditCardProvider;
    @SerializedName("CreditCardSecurityCheck")
    String creditCardSecurityCheck;
    @SerializedName("CustomCreditCardTypes")
    List<String> customCreditCardTypes;
    @SerializedName("CustomCreditCardOptionalFields")
    List<String> customCreditCardOptionalFields;
    @SerializedName("CustomUnsupportedCreditCardTypeMessage")
    String customerUnsupportedCreditCardTypeMessage;
    @SerializedName("CreditCardCountries")
    Map<String, String> creditCardCountries;
    @SerializedName("JudoPayEnabled")
    boolean JudoPayEnabled;
    @SerializedName("JudoToken")
    String JudoToken;
    @SerializedName("JudoId")
    String JudoId;
    @SerializedName("JudoSecret")
    String JudoSecret;
    @SerializedName("JudoSandbox")
    boolean JudoSandbox;
    @SerializedName("JudoAVSEnabled")
    boolean JudoAVSEnabled;

    /**
     * Returned by getAreaCodes as the same map object, so a caller's changes show up for every
     * other reader of this instance.
     */
    @SerializedName("AreaCodes")
    Map<String, String> areaCodes;
    @SerializedName("PrimaryBGImage")
    ImagePreference PrimaryBGImage;
    @SerializedName("VehicleMarker_0")
    ImagePreference VehicleMarker_0;
    @SerializedName("VehicleMarker_1")
    ImagePreference VehicleMarker_1;
    @SerializedName("VehicleMarker_2")
    ImagePreference VehicleMarker_2;
    @SerializedName("VehicleMarker_3")
    ImagePreference VehicleMarker_3;
    @SerializedName("VehicleMarker_4")
    ImagePreference VehicleMarker_4;
    @SerializedName("VehicleIcon_0")
    ImagePreference VehicleIcon_0;
    @SerializedName("VehicleIcon_1")
    ImagePreference VehicleIcon_1;
    @SerializedName("VehicleIcon_2")
    ImagePreference VehicleIcon_2;
    @SerializedName("VehicleIcon_3")
    ImagePreference VehicleIcon_3;
    @SerializedName("VehicleIcon_4")
    ImagePreference VehicleIcon_4;
    @SerializedName("LeftLogo")
    ImagePreference LeftLogo;
    @SerializedName("MapCentreMarker")
    ImagePreference MapCentreMarker;
    @SerializedName("MapCentreMarkerError")
    ImagePreference MapCentreMarkerError;
    @SerializedName("MapCentreCross")
    ImagePreference MapCentreCross;
    @SerializedName("MapCentreMarkerSpinner")
    ImagePreference MapCentreMarkerSpinner;
    @SerializedName("VehicleSpecifications")
    List<VehicleSpecifications> vehicleSpecifications;

    /**
     * Non-static inner class, so each instance belongs to an enclosing TranslatedSettings. Its
     * JSON keys are lower-case, unlike the outer class, and the "colour" key fills the color
     * field.
     */
    public class VehicleSpecifications {
        @SerializedName("id")
        int vehicleSpecificationId;
        @SerializedName("name")
        String name;
        @SerializedName("display")
        String display;
        @SerializedName("position")
        int position;
        @SerializedName("passengerCount")
        int passengerCount;
        @SerializedName("colour")
        String color;

        public String getName() {
            return name;
        }

        public int getPassengerCount() {
            return passengerCount;
        }

        public int getVehicleSpecificationId() {
            return vehicleSpecificationId;
        }

        public String getColor() {
            return color;
        }

        public int getPosition() {
            return position;
        }
    }

    public ImagePreference getPrimaryBGImage() {
        return PrimaryBGImage;
    }

    public ImagePreference getVehicleMarker_0() {
        return VehicleMarker_0;
    }

    public ImagePreference getVehicleMarker_1() {
        return VehicleMarker_1;
    }

    public ImagePreference getVehicleMarker_2() {
        return VehicleMarker_2;
    }

    public ImagePreference getVehicleMarker_3() {
        return VehicleMarker_3;
    }

    public ImagePreference getVehicleMarker_4() {
        return VehicleMarker_4;
    }

    public ImagePreference getVehicleIcon_0() {
        return VehicleIcon_0;
    }

    public ImagePreference getVehicleIcon_1() {
        return VehicleIcon_1;
    }

    public ImagePreference getVehicleIcon_2() {
        return VehicleIcon_2;
    }

    public ImagePreference getVehicleIcon_3() {
        return VehicleIcon_3;
    }

    public ImagePreference getVehicleIcon_4() {
        return VehicleIcon_4;
    }

    public ImagePreference getLeftLogo() {
        return LeftLogo;
    }

    public ImagePreference getMapCentreMarker() {
        return MapCentreMarker;
    }

    /**
     * Returns the MapCentreMarkerError image, even though the getter name drops the "Map" prefix.
     */
    public ImagePreference getCentreMarkerError() { return MapCentreMarkerError; }

    public ImagePreference getMapCentreCross() {
        return MapCentreCross;
    }

    public ImagePreference getMapCentreMarkerSpinner() {
        return MapCentreMarkerSpinner;
    }

    public List<VehicleSpecifications> getVehicleSpecifications() {
        return vehicleSpecifications;
    }

    public int getEmphasisBGColour() {
        return emphasisBGColour;
    }

    public int getNavigationBarBGColour() {
        return navigationBarBGColour;
    }

    public int getNavigationbarFGColour() {
        return navigationbarFGColour;
    }

    public int getTextboxFGColour() {
        return textboxFGColour;
    }

    public String getAppTitle() {
        return AppTitle;
    }

    public boolean isJudoAVSEnabled() {
        return JudoAVSEnabled;
    }

    public boolean isJudoPayEnabled() {
        return JudoPayEnabled;
    }

    public boolean isJudoSandbox() {
        return JudoSandbox;
    }

    public String getJudoSecret() {
        return JudoSecret;
    }

    public String getJudoToken() {
        return JudoToken;
    }

    public String getJudoId() {
        return JudoId;
    }

    /**
     * Returns the value bound to the JSON key "Telephone".
     */
    public String getTaxiServiceTelephoneNumber() {
        return Telephone;
    }

    public String getEmail() {
        return Email;
    }

    public String getWebsite() {
        return Website;
    }

    public String getFacebook() {
        return Facebook;
    }

    public String getTwitter() {
        return Twitter;
    }

    public Map<String, String> getAreaCodes() {
        return areaCodes;
    }

    public String getDefaultCountry() {
        return defaultCountry;
    }

    public String getBusinessAddress() {
        return BusinessAddress;
    }

    /**
     * @return the custom credit card optional fields
     */
    public List<String> getCustomCreditCardOptionalFields() {
        return customCreditCardOptionalFields;
    }

    // Combines the configured optional field names into a bit mask
    public int getCustomCreditCardOptionalFieldsEnum() {
        // Starts at 0, so an empty list yields 0, meaning no optional fields.
        int customCreditCardOptionalFieldsEnum = 0;
        // Iterating a null list throws NullPointerException, and a null element fails at its first
        // equalsIgnoreCase call. Names that match nothing are skipped.
        for (String field : customCreditCardOptionalFields) {
            // Each name sets its own bit with OR, so duplicates change nothing and order does not
            // matter. For example, ["Name", "postcode"] gives 0x01 | 0x04 = 0x05.
            if (field.equalsIgnoreCase("ADDRESS"))
                customCreditCardOptionalFieldsEnum |= 0x02;
            if (field.equalsIgnoreCase("COUNTRY"))
                customCreditCardOptionalFieldsEnum |= 0x08;
            if (field.equalsIgnoreCase("IDNUMBER"))
                customCreditCardOptionalFieldsEnum |= 0x10;
            if (field.equalsIgnoreCase("NAME"))
                customCreditCardOptionalFieldsEnum |= 0x01;
            if (field.equalsIgnoreCase("POSTCODE"))
                customCreditCardOptionalFieldsEnum |= 0x04;
        }
        return customCreditCardOptionalFieldsEnum;
    }

    /**
     * @return the custom credit card types
     */
    public List<String> getCustomCreditCardTypes() {
        return customCreditCardTypes;
    }

    // Combines the configured card type names into a bit mask
    public int getCustomCreditCardTypesEnum() {
        // Same scheme as the optional-field mask. Each recognised name sets one of eight bits, so
        // the result ranges from 0 to 0xFF.
        int customCreditCardTypesEnum = 0;
        // A null list throws NullPointerException here. An empty list returns 0.
        for (String type : customCreditCardTypes) {
            // For example, ["Visa", "maestro", "VISA"] gives 0x01 | 0x20 = 0x21; the repeated VISA
            // sets no new bit.
            if (type.equalsIgnoreCase("VISA"))
                customCreditCardTypesEnum |= 0x01;
            if (type.equalsIgnoreCase("MASTERCARD"))
                customCreditCardTypesEnum |= 0x02;
            // The space is part of the match: only case differs from what is accepted, so
            // "AmericanExpress" sets no bit.
            if (type.equalsIgnoreCase("AMERICAN EXPRESS"))
                customCreditCardTypesEnum |= 0x04;
            if (type.equalsIgnoreCase("JCB"))
                customCreditCardTypesEnum |= 0x08;
            if (type.equalsIgnoreCase("DINERS CLUB"))
                customCreditCardTypesEnum |= 0x10;
            if (type.equalsIgnoreCase("MAESTRO"))
                customCreditCardTypesEnum |= 0x20;
            if (type.equalsIgnoreCase("MCDEBIT"))
                customCreditCardTypesEnum |= 0x40;
            if (type.equalsIgnoreCase("DELTA"))
                customCreditCardTypesEnum |= 0x80;
        }
        return customCreditCardTypesEnum;
    }

    /**
     * @return the custom credit card countries
     */
    public Map<String, String> getCreditCardCountries() {
        return creditCardCountries;
    }

    /**
     * @return the credit card provider, JudoPay if unset or unknown
     */
    public Utility.CreditCardProvider getCreditCardProvider() {
        // Preset so that the default survives when valueOf throws.
        Utility.CreditCardProvider provider = Utility.CreditCardProvider.JudoPay;
        try {
            // Enum.valueOf is case-sensitive and throws on a null or unknown name. The empty catch
            // keeps the default, so a JSON value such as "judopay" that differs only in case also
            // falls back.
            provider = Utility.CreditCardProvider.valueOf(Utility.CreditCardProvider.class, creditCardProvider);
        } catch (Exception ex) {
        }
        return provider;
    }

    /**
     * @return the custom unsupported credit card type message
     */
    public String getCustomerUnsupportedCreditCardTypeMessage() {
        return customerUnsupportedCreditCardTypeMessage;
    }

    /**
     * @return the credit card security check type
     */
    public Utility.CreditCardSecurityType getCreditCardSecurityCheck() {
        // Checked first because calling equalsIgnoreCase on a null field would throw.
        if (creditCardSecurityCheck == null) {
            return Utility.CreditCardSecurityType.None;
        } else if (creditCardSecurityCheck.equalsIgnoreCase(CV2)) {
            return Utility.CreditCardSecurityType.CV2;
        } else if (creditCardSecurityCheck.equalsIgnoreCase(PASSWORD)) {
            return Utility.CreditCardSecurityType.PASSWORD;
        } else {
            // Any other string, such as "cvv", is treated as no security check rather than
            // rejected.
            return Utility.CreditCardSecurityType.None;
        }
    }

    /**
     * Deserialized from the JSON, but these setters let callers override the flag for the rest of
     * this instance's life.
     */
    @SerializedName("ForceDestination")
    boolean forceDestination;

    @SerializedName("ForceDestinationForCreditCard")
    boolean forceDestinationForCreditCard;

    public boolean isForceDestination() {
        return forceDestination;
    }

    public void setForceDestination(boolean forceDestination) {
        this.forceDestination = forceDestination;
    }

    public boolean isForceDestinationForCreditCard() {
        return forceDestinationForCreditCard;
    }

    public void setForceDestinationForCreditCard(boolean forceDestinationForCreditCard) {
        this.forceDestinationForCreditCard = forceDestinationForCreditCard;
    }

    @SerializedName("PrivacyUrl")
    String privacyURL;
    @SerializedName("TermsAndConditionsUrl")
    String termsURL;

    public String getPrivacyURL() {
        return privacyURL;
    }

    public void setPrivacyURL(String privacyURL) {
        this.privacyURL = privacyURL;
    }

    public String getTermsURL() {
        return termsURL;
    }

    public void setTermsURL(String termsURL) {
        this.termsURL = termsURL;
    }

    @SerializedName("AllowAddressEdit")
    boolean AllowAddressEdit;

    public boolean isAllowAddressEdit() {
        return AllowAddressEdit;
    }

    public void setAllowAddressEdit(boolean allowAddressEdit) {
        AllowAddressEdit = allowAddressEdit;
    }

    @SerializedName("AirportPickups")
    Map<String, String> AirportPickups;

    public Map<String, String> getAirportPickups() {
        return AirportPickups;
    }

    public void setAirportPickups(Map<String, String> airportPickups) {
        AirportPickups = airportPickups;
    }

    @SerializedName("AndroidPref")
    String AndroidPref;

    /**
     * Public field with its own setter, so it can be changed either directly or through
     * setReleaseBookingTitle.
     */
    @SerializedName("ReleaseBookingTitle")
    public String ReleaseBookingTitle;

    public String getReleaseBookingTitle() {
        return ReleaseBookingTitle;
    }

    public void setReleaseBookingTitle(String releaseBookingTitle) {
        ReleaseBookingTitle = releaseBookingTitle;
    }

    /**
     * Kept as the raw string from the JSON; this class never parses it into a number.
     */
    @SerializedName("PickupMinutesAfterFlightArrival")
    public String PickupMinutesAfterFlightArrival;

    public String getPickupMinutesAfterFlightArrival() {
        return PickupMinutesAfterFlightArrival;
    }

    public void setPickupMinutesAfterFlightArrival(final String pickupMinutesAfterFlightArrival) {
        this.PickupMinutesAfterFlightArrival = pickupMinutesAfterFlightArrival;
    }

    @SerializedName("SagePaypreAuthMessageUrl")
    private String SagePreAuthMessageURL;

    public String getSagePreAuthMessageURL() {
        // A null or empty value is replaced by the formatted default and written back to the
        // field. Later calls then return that stored string, and only a call to
        // setSagePreAuthMessageURL with a new value changes it again.
        if(SagePreAuthMessageURL == null || SagePreAuthMessageURL.isEmpty())
            SagePreAuthMessageURL = String.format(Locale.UK, DEFAULT_SAGE_PAY_URL, "36095");//set default url

        return SagePreAuthMessageURL;
    }

    public void setSagePreAuthMessageURL(String sagePreAuthMessageURL) {
        SagePreAuthMessageURL = sagePreAuthMessageURL;
    }

    @SerializedName("NationalApp")
    boolean NationalApp;

    public boolean isNationalApp() {
        return NationalApp;
    }

    public void setNationalApp(boolean nationalApp) {
        NationalApp = nationalApp;
    }

    /**
     * Constant names mirror the strings compared in getValidationMethod, but the mapping is done
     * by explicit comparison, not valueOf.
     */
    public enum ValidationMethod {
        None,
        SMS,
        Email
    }

    @SerializedName("TelephoneNumberValidationType")
    private String TelephoneNumberValidationType;

    public ValidationMethod getValidationMethod() {
        // SMS is the default, returned both when the key is absent and when the string matches
        // neither "email" nor "none".
        ValidationMethod val = ValidationMethod.SMS;
        if (TelephoneNumberValidationType != null) {
            // Case-insensitive, so "EMAIL" and "Email" both give Email.
            if (TelephoneNumberValidationType.equalsIgnoreCase("email")) {
                val = ValidationMethod.Email;
            } else if (TelephoneNumberValidationType.equalsIgnoreCase("none")) {
                val = ValidationMethod.None;
            }
        }
        return val;
    }

    public void setLoyaltyEnabled(boolean loyaltyEnabled) {
        LoyaltyEnabled = loyaltyEnabled;
    }

    public boolean isLoyaltyEnabled() {
        return LoyaltyEnabled;
    }

    public boolean isLoyaltyGiftingEnabled() {
        return LoyaltyGiftingEnabled;
    }

    public String getDefaultCurrency() {
        return DefaultCurrency;
    }

    public void setDefaultCountry(String defaultCountry) {
        this.defaultCountry = defaultCountry;
    }

    /**
     * Raw city strings; getCities wraps each one in a CityEntry.
     */
    @SerializedName("NationalAppCitiesList")
    private List<String> NationalAppCitiesList;

    /**
     * Builds a new list on every call, so callers may change it without touching the stored
     * strings.
     */
    public List<CityEntry> getCities() {
        List<CityEntry> list = new ArrayList<CityEntry>();
        // A missing or empty list gives an empty result rather than null. Entries keep the JSON
        // order, and duplicate strings produce duplicate entries.
        if (NationalAppCitiesList != null && NationalAppCitiesList.size() > 0) {
            for (String item : NationalAppCitiesList) {
                list.add(new CityEntry(item));
            }
        }
        return list;
    }

    @SerializedName("AgentCoverage")
    private AgentCoverage AgentCoverage;

    public AgentCoverage getAgentCoverage() {
        return AgentCoverage;
    }

    public void setAgentCoverage(AgentCoverage agentCoverage) {
        AgentCoverage = agentCoverage;
    }

    public String getAndroidDirectionsAPIKey() {
        return AndroidDirectionsAPIKey;
    }

    public void setAndroidDirectionsAPIKey(String androidDirectionsAPIKey) {
        AndroidDirectionsAPIKey = androidDirectionsAPIKey;
    }

    public int getMaxDirectETABeforeAverage() {
        return MaxDirectETABeforeAverage;
    }

    public void setMaxDirectETABeforeAverage(final int maxDirectETABeforeAverage) {
        MaxDirectETABeforeAverage = maxDirectETABeforeAverage;
    }

    /**
     * Returned and replaced as the same list reference, with no copy made.
     */
    @SerializedName("ShowBookingQuotes")
    private List<String> ShowBookingQuotes;

    public List<String> getShowBookingQuotes() {
        return ShowBookingQuotes;
    }

    public void setShowBookingQuotes(List<String> showBookingQuotes) {
        ShowBookingQuotes = showBookingQuotes;
    }

    public Icon getCentreMarkerIcon() {
        // Lazy default: the first read with no configured icon creates one with a fixed code and
        // font file and stores it. Every later read then returns that same Icon object until
        // setCentreMarkerIcon replaces it.
        if (CentreMarkerIcon == null) {
            CentreMarkerIcon = new Icon();
            CentreMarkerIcon.code = "#0xf1ba";
            CentreMarkerIcon.font = "fontawesome-webfont.ttf";
        }
        return CentreMarkerIcon;
    }

    public void setCentreMarkerIcon(Icon centreMarkerIcon) {
        CentreMarkerIcon = centreMarkerIcon;
    }

    public int getGoogleRouteEtaRadius() {
        return GoogleRouteEtaRadius;
    }

    public void setGoogleRouteEtaRadius(final int googleRouteEtaRadius) {
        GoogleRouteEtaRadius = googleRouteEtaRadius;
    }

    @SerializedName("SkipConfirmBooking")
    private boolean SkipConfirmBooking;

    public boolean isSkipConfirmBooking() {
        return SkipConfirmBooking;
    }


    public void setSkipConfirmBooking(boolean skipConfirmBooking) {
        SkipConfirmBooking = skipConfirmBooking;
    }

    @SerializedName("ShowBookingCountNotification")
    private boolean ShowBookingCountNotification;

    public boolean isShowBookingCountNotificationEnabled() {
        return ShowBookingCountNotification;
    }

    public void setShowBookingCountNotification(final boolean showBookingCountNotification) {
        ShowBookingCountNotification = showBookingCountNotification;
    }

    @SerializedName("ShareJourneyEnabled")
    private boolean ShareJourneyEnabled;

    public boolean isShareJourneyEnabled() {
        return ShareJourneyEnabled;
    }

    public void setShareJourneyEnabled(final boolean shareJourneyEnabled) {
        ShareJourneyEnabled = shareJourneyEnabled;
    }

    /**
     * Defaults to true, unlike the other feature flags here, and keeps that value when the JSON
     * omits the key.
     */
    @SerializedName("TrackPOBEnabled")
    private boolean TrackPOBEnabled = true;

    public boolean isTrackPOBEnabled() {
        return TrackPOBEnabled;
    }

    public void setTrackPOBEnabled(boolean trackPOBEnabled) {
        TrackPOBEnabled = trackPOBEnabled;
    }

    /**
     * Stays 0 when the JSON omits the key.
     */
    @SerializedName("NumberOfVehiclesOnMap")
    private int NumberOfVehiclesOnMap;

    public int getNumberOfVehiclesOnMap() {
        return NumberOfVehiclesOnMap;
    }

    public void setNumberOfVehiclesOnMap(final int numberOfVehiclesOnMap) {
        NumberOfVehiclesOnMap = numberOfVehiclesOnMap;
    }

    @SerializedName("UseDirectionsAPI")
    private boolean UseDirectionsAPI;

    /**
     * Returns the flag bound to the JSON key "UseDirectionsAPI".
     */
    public boolean shouldGetGoogleRoute() {
        return UseDirectionsAPI;
    }

    public enum EtaSource {
        GOOGLE,
        GHOST
    }

    public EtaSource getAndroidEtaSource() {
        // Only 0 selects GOOGLE. The value 1 and every other number, including negatives, fall
        // through to GHOST.
        switch (AndroidEtaSource) {
            case 0:
                return EtaSource.GOOGLE;
            case 1:
                return EtaSource.GHOST;
            default:
                return EtaSource.GHOST;
        }
    }

    @SerializedName("UseGeocodeSDKAndroid")
    private boolean UseGeocodeSDKAndroid;

    /**
     * Returns the flag bound to the JSON key "UseGeocodeSDKAndroid", which is false when the key
     * is absent.
     */
    public boolean shouldUseGeocoder() {
        return UseGeocodeSDKAndroid;
    }
}
