/*
 * Gathers compile-time constants used across the app: feature switches, limits for downloading
 * nearby vehicle markers, location update intervals and the operation names sent to the server.
 * Every field is public static final, so primitive and string literal values are copied into
 * callers at compile time, and changing one needs those callers rebuilt. PACKAGE_NAME is the one
 * exception, since it is computed when the class loads. The class holds no state and has no
 * methods.
 */
package com.ralvirex.premiumapp3;

public class AppGlobals {

    /**
     * Read from this class at load time. It evaluates to "com.ralvirex.premiumapp3" and follows the
     * class if the package is renamed.
     */
    public static final String PACKAGE_NAME = AppGlobals.class.getPackage().getName();

    public static final boolean CONFIRMATION_BYPASS_ENABLED = true;

    public static final String CONFIRMATION_USER_BYPASS_CODE = "0000";

    public static final int ANALYTICS_NUMBER_OF_SAMPLES = 10;

    /**
     * Switch for vehicle markers on the map; the two GET_VEHICLE_MARKERS limits that follow go
     * with GET_VEHICLE_MARKERS_API further down.
     */
    public static final boolean TAXI_MAP_MARKERS_ENABLED = true;

    // maximum number of driver positions to be downloaded
    public static final int GET_VEHICLE_MARKERS_NUMBER_OF_CARS = 5;

    // maximum radius over which driver positions to be downloaded
    public static final int GET_VEHICLE_MARKERS_RADIUS = 812;

    /**
     * Both values are in milliseconds, as the _MS suffix marks: 5000 is five seconds for the
     * regular update interval and 1000 is one second for the fastest, so the fastest stays below
     * the regular interval.
     */
    public static final int LOCATION_UPDATE_INTERVAL_MS = 5000;
    public static final int LOCATION_FASTEST_UPDATE_INTERVAL_MS = 1000;

    /**
     * From here on each constant holds only a server operation name, with no scheme, host or path,
     * so whoever sends the request must supply the base address.
     */
    public static final String REGISTER_API = "Register";
    public static final String LOGIN_URL_API = "Login";
    public static final String VALIDATE_EMAIL_API = "ValidateEmail";
    public static final String SEND_PASSWORD_EMAIL = "SendPasswordEmail";
    /**
     * Holds the same string as SAVE_PROFILE_API, so both name one server operation; editing one
     * value leaves the other unchanged.
     */
    public static final String CHANGE_PASSWORD_API = "SaveProfile";
    public static final String SAVE_PROFILE_API = "SaveProfile";
    public static final String GET_PAYMENT_METHODS_API = "GetPaymentMethods";
    public static final String AUTOCOMPLETE_API = "Autocomplete";
    public static final String GET_NEAREST_ADDRESSES_API = "AppGetNearestAddresses";
    public static final String GET_POPULAR_ADDRESSES_API = "AppGetPopularAddresses";
    public static final String GET_ADDRESS_BY_QUERY_API = "AppGetAddressesByQuery";
    public static final String ADDRESS_DETAIL_API = "AddressDetail";
    public static final String GEOCODE_API = "Geocode";
    public static final String GET_FLIGHTS_BY_AIRPORT_AND_AIRLINE_API = "GetFlightsByAirportAndAirline";
    public static final String GET_FLIGHT_AIRLINES_API = "GetAirlines";
    public static final String GET_VEHICLE_MARKERS_API = "GetVehicleMarkers";
    public static final String ROUTING_API = "Route";
    public static final String GET_CAR_DETAILS_API = "GetCarDetails";
    public static final String GET_CAR_LOCATION_API = "GetCarLocation";
    public static final String DELETE_PAYMENT_METHOD_API = "AppDeletePaymentMethod";
    public static final String SET_DEFAULT_PAYMENT_METHOD_API = "SetAppDefaultPaymentMethod";
    public static final String SAVE_CREDIT_CARD_API = "SaveCreditCardUsingTransaction";
    public static final String SAVE_JUDOPAY_CREDIT_CARD_USING_TOKEN_API = "SaveJudoPayCreditCardUsingToken";
    public static final String REGISTER_NOTIFICATIONS = "RegisterDeviceForNotifications";
    /**
     * Counterpart of REGISTER_NOTIFICATIONS; its value differs only by the "Un" prefix.
     */
    public static final String UNREGISTER_NOTIFICATIONS = "UnRegisterDeviceForNotifications";
    public static final String BEST_OFFER_SEARCH_API = "SearchBestOfferPapp3";
    public static final String VALIDATE_ACCOUNT_API = "ValidateNonPurseBookingAccount";
    public static final String SAVE_ACCOUNT_API = "SaveNonPurseBookingAccount";
    public static final String BEST_OFFER_CONFIRM_API = "AppConfirmOffer";
    public static final String VALIDATE_PHONENUMBER_API = "ValidatePhoneNumber";
    public static final String VALIDATE_EMAIL_ADDRESS = "ValidateEmailAddress";
    public static final String GET_RECENT_DESTINATION_ADDRESS_API = "GetAppRecents";
    public static final String HTTP_CDN_API = "GetImageForPreferenceName";
    public static final String HTTP_CDN_DRIVER_API = "GetDriverImageForBooking";
    public static final String GET_APPLICATION_PREFERENCES_API = "GetAppPreferences";
    public static final String GET_APPLICATION_PREFERENECES_BYNAME_API = "GetAppPreferenceByName";
    public static final String BOOKING_CANCELLATION_REQUEST_API = "AppCancelBooking";
    public static final String GET_BOOKING_BY_ID_API = "GetAppBookingById";
    public static final String GET_BOOKING_RELEASE_API = "ReleaseBooking";
    public static final String RATE_JOURNEY_API = "RateJourney";
    public static final String GET_APP_EVENTS_FOR_USER_API = "GetAppEventsForUser";
    public static final String GET_APP_BOOKING_LIST_FOR_USER_API = "GetAppBookingListForUser";
    public static final String GET_LOYALTY_API = "GetLoyalty";
    public static final String GET_VZERO_CLIENT_TOKEN = "GetVZeroClientToken";
    public static final String ADD_VZERO_PAYMENT_METHOD = "AddVZeroPaymentMethod";
    public static final String GET_CAB_X_OPERATOR_COVERAGE_API = "GetCabXOperatorCoverage";
    /**
     * Unlike its neighbours, this holds a type label rather than an operation name.
     */
    public static final String TYPE_TAXI_POI = "POI_TAXIS";
    public static final String GET_LOYALTY_CARD_TRANSACTIONS = "GetLoyaltyCardTransactionsFromDate";
    public static final String TOP_UP_LOYALTY_WITH_CREDIT_CARD_TRANSACTION = "TopUpLoyaltyWithCreditCardTransaction";
}
