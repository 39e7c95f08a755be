/*
 * Holds the shared keys and message identifiers that the app's service code passes around:
 * metadata key names for locations and addresses, one broadcast action string, and the
 * InternalMessages enum of message kinds. The nested classes hold only static constants. The
 * enum's lookup array is the one piece of non-constant state. Many message kinds come in families
 * that share a stem and differ by a suffix such as REQUEST, ACKNOWLEDGE or ACKNOWLEDGEMENT,
 * CANCELLED, TIMEOUT or ERROR. A message kind becomes a string through InternalMessages.getAction,
 * which reads the array by ordinal, so the enum and the array have to keep the same order and
 * length.
 */
package com.ralvirex.premiumapp3.services;

import com.ralvirex.premiumapp3.AppGlobals;

/**
 * Groups the constants under nested classes, so callers write names such as
 * MessageTypes.ADDRESS_META_DATA.ADDRESS. It declares no instance fields or methods, so only its
 * static members are ever used.
 */
public class MessageTypes {

    /**
     * Key names here and in the next classes are plain strings compared by exact value, so a
     * sender and a receiver stay matched only if both refer to the same constant rather than a
     * retyped literal.
     */
    public static class LOCATION_META_DATA {
        public final static String LOCATION = "location";
    }

    /**
     * Key names for address values and lists, plus the names of the address lookup modes that
     * follow ADDRESS_FIRST_LINE.
     */
    public static class ADDRESS_META_DATA {
        public final static String ADDRESS_LIST = "address_list";
        public final static String ADDRESS = "address";
        /**
         * The value mixes upper and lower case, unlike every other key in this class. String keys
         * are case-sensitive, so "target_address_type" written by hand would not match this key.
         */
        public final static String TARGET_ADDRESS_TYPE = "target_Address_type";
        public final static String ADDRESS_FIRST_LINE = "address_first_line";
        public final static String MULTI_ADDRESS_LOOKUP = "multi_address_lookup";
        /**
         * The BYNAME value is a prefix of the BYNAME_PLACES value. Code that tells the two apart
         * has to compare whole strings with equals, because a startsWith check against
         * "local_address_lookup_byname" would also accept "local_address_lookup_byname_places".
         */
        public final static String LOCAL_ADDRESS_LOOKUP_BYNAME_PLACES = "local_address_lookup_byname_places";
        public final static String LOCAL_ADDRESS_LOOKUP_BYNAME = "local_address_lookup_byname";
        public final static String LOCAL_ADDRESS_LOOKUP_BY_LAT_LONG = "local_address_lookup_by_lat_long";
    }

    /**
     * Holds action names built at class initialization rather than plain literals, so their values
     * depend on the package name supplied by AppGlobals.
     */
    public static class REQUEST_META_DATA {
        /**
         * Joins the package name and a fixed suffix. For example, a package name of "a.b" gives
         * "a.b.broadcast.offer_received". PACKAGE_NAME is declared at the bottom of MessageTypes
         * but can still be used here, because this nested class reads it as a static member of the
         * enclosing class.
         */
        public final static String BROADCAST_BEST_OFFER_RECEIVED_ACTION = PACKAGE_NAME + ".broadcast.offer_received";
    }

    /**
     * Every message kind in one enum. Declaration order matters because getAction indexes
     * mappingArray by ordinal. A constant can be added, removed or moved only together with the
     * matching entry at the same position in the array.
     */
    public enum InternalMessages {
        /**
         * Ordinal 0, and the first entry of mappingArray. Each line below is one ordinal higher,
         * up to TOP_UP_LOYALTY_WITH_CREDIT_CARD_TRANSACTION_ERROR at ordinal 163.
         */
        APPLICATION_STARTUP,
        SEND_PASSWORD_REQUEST,
        SEND_PASSWORD_ACKNOWLEDGE,
        SEND_PASSWORD_CANCELLED,
        SEND_PASSWORD_TIMEOUT,
        GET_CAB_X_OPERATOR_COVERAGE_REQUEST,
        GET_CAB_X_OPERATOR_COVERAGE_ACKNOWLEDGE,
        GET_CAB_X_OPERATOR_COVERAGE_CANCELLED,
        GET_CAB_X_OPERATOR_COVERAGE_TIMEOUT,
        GET_ADDRESSES_BY_QUERY_REQUEST,
        GET_ADDRESSES_BY_QUERY_ACKNOWLEDGE,
        GET_ADDRESSES_BY_QUERY_CANCELLED,
        GET_ADDRESSES_BY_QUERY_TIMEOUT,
        GET_POPULAR_ADDRESSES_REQUEST,
        GET_POPULAR_ADDRESSES_ACKNOWLEDGE,
        GET_POPULAR_ADDRESSES_CANCELLED,
        GET_POPULAR_ADDRESSES_TIMEOUT,
        GET_NEAREST_ADDRESSES_REQUEST,
        GET_NEAREST_ADDRESSES_ACKNOWLEDGE,
        GET_NEAREST_ADDRESSES_CANCELLED,
        GET_NEAREST_ADDRESSES_TIMEOUT,
        /**
         * A standalone member at ordinal 21, with no REQUEST or ACKNOWLEDGE partner.
         * FIREBASE_TOKEN_REQUEST and FIREBASE_TOKEN_ACKNOWLEDGE follow at ordinals 22 and 23 and
         * have no CANCELLED or TIMEOUT members.
         */
        NOTIFICATION_UPDATE_LAST_EVENT,
        FIREBASE_TOKEN_REQUEST,
        FIREBASE_TOKEN_ACKNOWLEDGE,
        REGISTER_FOR_NOTIFICATIONS_REQUEST,
        REGISTER_FOR_NOTIFICATIONS_ACKNOWLEDGE,
        REGISTER_FOR_NOTIFICATIONS_CANCELLED,
        REGISTER_FOR_NOTIFICATIONS_TIMEOUT,
        RATE_JOURNEY_REQUEST,
        RATE_JOURNEY_ACKNOWLEDGE,
        /**
         * DELETE_PAYMENT_METHOD and SET_DEFAULT_PAYMENT_METHOD each have five members, with ERROR
         * placed between CANCELLED and TIMEOUT. Their ordinals are 30 to 34 and 35 to 39.
         */
        DELETE_PAYMENT_METHOD_REQUEST,
        DELETE_PAYMENT_METHOD_ACKNOWLEDGE,
        DELETE_PAYMENT_METHOD_CANCELLED,
        DELETE_PAYMENT_METHOD_ERROR,
        DELETE_PAYMENT_METHOD_TIMEOUT,
        SET_DEFAULT_PAYMENT_METHOD_REQUEST,
        SET_DEFAULT_PAYMENT_METHOD_ACKNOWLEDGE,
        SET_DEFAULT_PAYMENT_METHOD_CANCELLED,
        SET_DEFAULT_PAYMENT_METHOD_ERROR,
        SET_DEFAULT_PAYMENT_METHOD_TIMEOUT,
        SAVE_JUDOPAY_CREDIT_CARD_USING_TOKEN_REQUEST,
        SAVE_JUDOPAY_CREDIT_CARD_USING_TOKEN_ACKNOWLEDGE,
        SAVE_JUDOPAY_CREDIT_CARD_USING_TOKEN_CANCELLED,
        SAVE_JUDOPAY_CREDIT_CARD_USING_TOKEN_ERROR,
        SAVE_JUDOPAY_CREDIT_CARD_USING_TOKEN_TIMEOUT,
        UI_STATE_REQUEST,
        UI_STATE_ACKNOWLEDGE,
        /**
         * The REGISTER family drops the REQUEST part in its reply names, such as
         * REGISTER_ACKNOWLEDGE at ordinal 48. The LOGIN family below keeps it, as in
         * LOGIN_REQUEST_ACKNOWLEDGE.
         */
        REGISTER_REQUEST,
        REGISTER_ACKNOWLEDGE,
        REGISTER_CANCELLED,
        VALIDATE_PHONE_NUMBER_REQUEST,
        VALIDATE_PHONE_NUMBER_ACKNOWLEDGE,
        VALIDATE_PHONE_NUMBER_CANCELLED,
        VALIDATE_EMAIL_REQUEST,
        VALIDATE_EMAIL_ACKNOWLEDGE,
        VALIDATE_EMAIL_CANCELLED,
        LOGIN_REQUEST,
        LOGIN_REQUEST_ACKNOWLEDGE,
        LOGIN_REQUEST_CANCELLED,
        GET_APP_PREFERENCES_REQUEST,
        GET_APP_PREFERENCES_ACKNOWLEDGE,
        /**
         * Spelled PREFERNCES, unlike the rest of its family. valueOf, name() and the array entry
         * all use this exact spelling at ordinal 61.
         */
        GET_APP_PREFERNCES_CANCELLED,
        GET_APP_PREFERENCES_TIMEOUT,
        /**
         * The preferences family has seven members, at ordinals 58 to 64. Besides the usual three
         * it has a second timeout, a delayed refresh and a progress update, so it does not follow
         * the request, reply, cancel and timeout pattern.
         */
        GET_APP_PREFERENCES_ALL_TIMEOUT,
        GET_APP_PREFERENCES_REFRESH_REQUEST_DELAYED,
        GET_APP_PREFERENCES_PROGRESS_UPDATE,
        CURRENT_LOCATION_REQUEST,
        CURRENT_LOCATION_ACKNOWLEDGE,
        CURRENT_ADDRESS_REQUEST,
        CURRENT_ADDRESS_ACKNOWLEDGE,
        CURRENT_ADDRESS_CANCELLED,
        /**
         * From here on several families use ACKNOWLEDGEMENT instead of ACKNOWLEDGE. A reply name
         * built from the stem has to use whichever spelling that family declares.
         */
        GET_GOOGLE_ROUTE_REQUEST,
        GET_GOOGLE_ROUTE_ACKNOWLEDGEMENT,
        GET_GOOGLE_ROUTE_CANCELLED,
        GET_CAR_DETAILS_REQUEST,
        GET_CAR_DETAILS_ACKNOWLEDGEMENT,
        GET_CAR_DETAILS_CANCELLED,
        GET_CAR_DETAILS_ERROR,
        GET_CAR_DETAILS_TIMEOUT,
        GET_CAR_LOCATION_REQUEST,
        GET_CAR_LOCATION_ACKNOWLEDGEMENT,
        GET_CAR_LOCATION_CANCELLED,
        GET_CAR_LOCATION_TIMEOUT,
        GET_VEHICLE_MARKERS_REQUEST,
        GET_VEHICLE_MARKERS_ACKNOWLEDGE,
        GET_VEHICLE_MARKERS_CANCELLED,
        /**
         * GET_BEST_OFFER at ordinals 86 to 90 and GET_BEST_OFFER_CONFIRM at ordinals 91 to 95 each
         * have five members. Their order is TIMEOUT before ERROR, the reverse of the
         * payment-method families above.
         */
        GET_BEST_OFFER_REQUEST,
        GET_BEST_OFFER_ACKNOWLEDGE,
        GET_BEST_OFFER_CANCELLED,
        GET_BEST_OFFER_TIMEOUT,
        GET_BEST_OFFER_ERROR,
        GET_BEST_OFFER_CONFIRM,
        GET_BEST_OFFER_CONFIRM_ACKNOWLEDGE,
        GET_BEST_OFFER_CONFIRM_CANCELLED,
        GET_BEST_OFFER_CONFIRM_TIMEOUT,
        GET_BEST_OFFER_CONFIRM_ERROR,
        GET_PAYMENT_METHODS_REQUEST,
        GET_PAYMENT_METHODS_ACKNOWLEDGE,
        GET_PAYMENT_METHODS_CANCELLED,
        GET_RECENT_DESTINATION_ADDRESSES_REQUEST,
        GET_RECENT_DESTINATION_ADDRESSES_ACKNOWLEDGE,
        GET_RECENT_DESTINATION_ADDRESSES_CANCELLED,
        /**
         * The request is spelled CANCELATION with one L, while the other four members of the
         * family at ordinals 103 to 106 use CANCELLATION. Lookups by name have to match each
         * spelling exactly.
         */
        BOOKING_CANCELATION_REQUEST,
        BOOKING_CANCELLATION_ACKNOWLEDGE,
        BOOKING_CANCELLATION_REQUEST_CANCELLED,
        BOOKING_CANCELLATION_REQUEST_TIMEOUT,
        BOOKING_CANCELLATION_REQUEST_UI_TIMEOUT,
        BOOKING_PROCESS_CANCELLATION_REQUEST,
        BOOKING_PROCESS_CANCELLATION_ACKNOWLEDGEMENT,
        GET_APP_BOOKING_LIST_FOR_USER_REQUEST,
        GET_APP_BOOKING_LIST_FOR_USER_ACKNOWLEDGEMENT,
        GET_APP_BOOKING_LIST_FOR_USER_CANCELLED,
        GET_APP_EVENTS_FOR_USER_REQUEST,
        GET_APP_EVENTS_FOR_USER_ACKNOWLEDGEMENT,
        GET_APP_EVENTS_FOR_USER_CANCELLED,
        /**
         * Three refresh members at ordinals 115 to 117 with no acknowledge, cancel or timeout
         * members.
         */
        CYCLIC_REFRESH_EVENT_ACTION,
        CYCLIC_REFRESH_EVENT_START,
        CYCLIC_REFRESH_EVENT_STOP,
        /**
         * SERVICE_SHUTDOWN_REQUEST at ordinal 118 and HTTP_AUTHENTICATION_FAILURE at ordinal 119
         * stand alone, with no reply member declared for either.
         */
        SERVICE_SHUTDOWN_REQUEST,
        HTTP_AUTHENTICATION_FAILURE,
        VALIDATE_ACCOUNT_REQUEST,
        VALIDATE_ACCOUNT_ACKNOWLEDGEMENT,
        VALIDATE_ACCOUNT_CANCELLED,
        SAVE_ACCOUNT_REQUEST,
        SAVE_ACCOUNT_ACKNOWLEDGEMENT,
        SAVE_ACCOUNT_CANCELLED,
        SAVE_PROFILE_REQUEST,
        SAVE_PROFILE_ACKNOWLEDGEMENT,
        SAVE_PROFILE_CANCELLED,
        CHANGE_PASSWORD_REQUEST,
        CHANGE_PASSWORD_ACKNOWLEDGEMENT,
        CHANGE_PASSWORD_CANCELLED,
        /**
         * SAVE_CREDIT_CARD, at ordinals 132 to 135, lists ERROR before CANCELLED, the reverse of
         * the payment-method families near the top.
         */
        SAVE_CREDIT_CARD_REQUEST,
        SAVE_CREDIT_CARD_ACKNOWLEDGEMENT,
        SAVE_CREDIT_CARD_ERROR,
        SAVE_CREDIT_CARD_CANCELLED,
        GET_FLIGHTS_BY_AIRPORT_AND_AIRLINE_REQUEST,
        GET_FLIGHTS_BY_AIRPORT_AND_AIRLINE_ACKNOWLEDGE,
        GET_FLIGHTS_BY_AIRPORT_AND_AIRLINE_CANCELLED,
        GET_AIRLINES_REQUEST,
        GET_AIRLINES_ACKNOWLEDGE,
        GET_AIRLINES_CANCELLED,
        GET_BOOKING_RELEASE_REQUEST,
        GET_BOOKING_RELEASE_ACKNOWLEDGE,
        GET_BOOKING_RELEASE_CANCELLED,
        REFRESH_BOOKING_REQUEST,
        REFRESH_BOOKING_ACKNOWLEDGE,
        REFRESH_BOOKING_CANCELLED,
        /**
         * UNREGISTER_FOR_NOTIFICATIONS, at ordinals 148 to 151, lists TIMEOUT before CANCELLED.
         * REGISTER_FOR_NOTIFICATIONS at ordinals 24 to 27 uses the opposite order.
         */
        UNREGISTER_FOR_NOTIFICATIONS_REQUEST,
        UNREGISTER_FOR_NOTIFICATIONS_ACKNOWLEDGE,
        UNREGISTER_FOR_NOTIFICATIONS_TIMEOUT,
        UNREGISTER_FOR_NOTIFICATIONS_CANCELLED,
        FIREBASE_TOKEN_UNREGISTER_REQUEST,
        FIREBASE_TOKEN_UNREGISTER_ACKNOWLEDGE,
        /**
         * A separate family from VALIDATE_EMAIL_REQUEST at ordinal 53. Here the bare stem is the
         * request, at ordinal 154, and the cancellation comes before the acknowledge.
         */
        VALIDATE_EMAIL_ADDRESS,
        VALIDATE_EMAIL_ADDRESS_CANCELLATION,
        VALIDATE_EMAIL_ADDRESS_ACKNOWLEDGE,
        /**
         * This family and the TOP_UP family below use CANCELLATION rather than CANCELLED, at
         * ordinals 157 to 159 and 160 to 163.
         */
        GET_LOYALTY_CARD_TRANSACTIONS,
        GET_LOYALTY_CARD_TRANSACTIONS_CANCELLATION,
        GET_LOYALTY_CARD_TRANSACTIONS_ACKNOWLEDGE,
        TOP_UP_LOYALTY_WITH_CREDIT_CARD_TRANSACTION,
        TOP_UP_LOYALTY_WITH_CREDIT_CARD_TRANSACTION_ACKNOWLEDGE,
        TOP_UP_LOYALTY_WITH_CREDIT_CARD_TRANSACTION_CANCELLATION,
        TOP_UP_LOYALTY_WITH_CREDIT_CARD_TRANSACTION_ERROR,
        /**
         * Three constants share this line, at ordinals 164, 165 and 166. The array lists them on
         * separate lines, so count them one by one when lining the two lists up.
         */
        GET_LOYALTY_REQUEST, GET_LOYALTY_ACKNOWLEDGE,GET_LOYALTY_CANCELLED,
        /**
         * Ordinal 167, the first constant after the three that share the line above. Both VZERO
         * families list ERROR first: GET_VZERO_TOKEN takes ordinals 167 to 170 and
         * ADD_VZERO_PAYMENT_METHOD takes 171 to 174.
         */
        GET_VZERO_TOKEN_ERROR,
        GET_VZERO_TOKEN_REQUEST,
        GET_VZERO_TOKEN_ACKNOWLEDGE,
        GET_VZERO_TOKEN_CANCELLED,
        ADD_VZERO_PAYMENT_METHOD_ERROR,
        ADD_VZERO_PAYMENT_METHOD_REQUEST,
        ADD_VZERO_PAYMENT_METHOD_ACKNOWLEDGE,
        ADD_VZERO_PAYMENT_METHOD_CANCELLED,
        /**
         * Three three-member families that use the bare stem as the request. REVERSE_GEOCODE takes
         * ordinals 175 to 177, AUTOCOMPLETE 178 to 180 and GOOGLE_PLACE_LOOKUP 181 to 183.
         */
        REVERSE_GEOCODE,
        REVERSE_GEOCODE_ACKNOWLEDGEMENT,
        REVERSE_GEOCODE_TIMEOUT,
        AUTOCOMPLETE,
        AUTOCOMPLETE_ACKNOWLEDGEMENT,
        AUTOCOMPLETE_TIMEOUT,
        GOOGLE_PLACE_LOOKUP,
        GOOGLE_PLACE_LOOKUP_ACKNOWLEDGEMENT,
        /**
         * The last constant, at ordinal 183, matching the last array entry. Enum constants are
         * created before the other static initializers of the enum run, so the array initializer
         * that follows can call toString on all of them.
         */
        GOOGLE_PLACE_LOOKUP_TIMEOUT
        ;

        // Action string for each message, indexed by ordinal.
        static String[] mappingArray = {
                InternalMessages.APPLICATION_STARTUP.toString(),
                InternalMessages.SEND_PASSWORD_REQUEST.toString(),
                InternalMessages.SEND_PASSWORD_ACKNOWLEDGE.toString(),
                InternalMessages.SEND_PASSWORD_CANCELLED.toString(),
                InternalMessages.SEND_PASSWORD_TIMEOUT.toString(),
                InternalMessages.GET_CAB_X_OPERATOR_COVERAGE_REQUEST.toString(),
                InternalMessages.GET_CAB_X_OPERATOR_COVERAGE_ACKNOWLEDGE.toString(),
                InternalMessages.GET_CAB_X_OPERATOR_COVERAGE_CANCELLED.toString(),
                InternalMessages.GET_CAB_X_OPERATOR_COVERAGE_TIMEOUT.toString(),
                InternalMessages.GET_ADDRESSES_BY_QUERY_REQUEST.toString(),
                InternalMessages.GET_ADDRESSES_BY_QUERY_ACKNOWLEDGE.toString(),
                InternalMessages.GET_ADDRESSES_BY_QUERY_CANCELLED.toString(),
                InternalMessages.GET_ADDRESSES_BY_QUERY_TIMEOUT.toString(),
                InternalMessages.GET_POPULAR_ADDRESSES_REQUEST.toString(),
                InternalMessages.GET_POPULAR_ADDRESSES_ACKNOWLEDGE.toString(),
                InternalMessages.GET_POPULAR_ADDRESSES_CANCELLED.toString(),
                InternalMessages.GET_POPULAR_ADDRESSES_TIMEOUT.toString(),
                InternalMessages.GET_NEAREST_ADDRESSES_REQUEST.toString(),
                InternalMessages.GET_NEAREST_ADDRESSES_ACKNOWLEDGE.toString(),
                InternalMessages.GET_NEAREST_ADDRESSES_CANCELLED.toString(),
                InternalMessages.GET_NEAREST_ADDRESSES_TIMEOUT.toString(),
                InternalMessages.NOTIFICATION_UPDATE_LAST_EVENT.toString(),
                InternalMessages.FIREBASE_TOKEN_REQUEST.toString(),
                InternalMessages.FIREBASE_TOKEN_ACKNOWLEDGE.toString(),
                InternalMessages.REGISTER_FOR_NOTIFICATIONS_REQUEST.toString(),
                InternalMessages.REGISTER_FOR_NOTIFICATIONS_ACKNOWLEDGE.toString(),
                InternalMessages.REGISTER_FOR_NOTIFICATIONS_CANCELLED.toString(),
                InternalMessages.REGISTER_FOR_NOTIFICATIONS_TIMEOUT.toString(),
                InternalMessages.RATE_JOURNEY_REQUEST.toString(),
                InternalMessages.RATE_JOURNEY_ACKNOWLEDGE.toString(),
                InternalMessages.DELETE_PAYMENT_METHOD_REQUEST.toString(),
                InternalMessages.DELETE_PAYMENT_METHOD_ACKNOWLEDGE.toString(),
                InternalMessages.DELETE_PAYMENT_METHOD_CANCELLED.toString(),
                InternalMessages.DELETE_PAYMENT_METHOD_ERROR.toString(),
                InternalMessages.DELETE_PAYMENT_METHOD_TIMEOUT.toString(),
                InternalMessages.SET_DEFAULT_PAYMENT_METHOD_REQUEST.toString(),
                InternalMessages.SET_DEFAULT_PAYMENT_METHOD_ACKNOWLEDGE.toString(),
                InternalMessages.SET_DEFAULT_PAYMENT_METHOD_CANCELLED.toString(),
                InternalMessages.SET_DEFAULT_PAYMENT_METHOD_ERROR.toString(),
                InternalMessages.SET_DEFAULT_PAYMENT_METHOD_TIMEOUT.toString(),
                InternalMessages.SAVE_JUDOPAY_CREDIT_CARD_USING_TOKEN_REQUEST.toString(),
                InternalMessages.SAVE_JUDOPAY_CREDIT_CARD_USING_TOKEN_ACKNOWLEDGE.toString(),
                InternalMessages.SAVE_JUDOPAY_CREDIT_CARD_USING_TOKEN_CANCELLED.toString(),
                InternalMessages.SAVE_JUDOPAY_CREDIT_CARD_USING_TOKEN_ERROR.toString(),
                InternalMessages.SAVE_JUDOPAY_CREDIT_CARD_USING_TOKEN_TIMEOUT.toString(),
                InternalMessages.UI_STATE_REQUEST.toString(),
                InternalMessages.UI_STATE_ACKNOWLEDGE.toString(),
                InternalMessages.REGISTER_REQUEST.toString(),
                InternalMessages.REGISTER_ACKNOWLEDGE.toString(),
                InternalMessages.REGISTER_CANCELLED.toString(),
                InternalMessages.VALIDATE_PHONE_NUMBER_REQUEST.toString(),
                InternalMessages.VALIDATE_PHONE_NUMBER_ACKNOWLEDGE.toString(),
                InternalMessages.VALIDATE_PHONE_NUMBER_CANCELLED.toString(),
                InternalMessages.VALIDATE_EMAIL_REQUEST.toString(),
                InternalMessages.VALIDATE_EMAIL_ACKNOWLEDGE.toString(),
                InternalMessages.VALIDATE_EMAIL_CANCELLED.toString(),
                InternalMessages.LOGIN_REQUEST.toString(),
                InternalMessages.LOGIN_REQUEST_ACKNOWLEDGE.toString(),
                InternalMessages.LOGIN_REQUEST_CANCELLED.toString(),
                InternalMessages.GET_APP_PREFERENCES_REQUEST.toString(),
                InternalMessages.GET_APP_PREFERENCES_ACKNOWLEDGE.toString(),
                InternalMessages.GET_APP_PREFERNCES_CANCELLED.toString(),
                InternalMessages.GET_APP_PREFERENCES_TIMEOUT.toString(),
                InternalMessages.GET_APP_PREFERENCES_ALL_TIMEOUT.toString(),
                InternalMessages.GET_APP_PREFERENCES_REFRESH_REQUEST_DELAYED.toString(),
                InternalMessages.GET_APP_PREFERENCES_PROGRESS_UPDATE.toString(),
                InternalMessages.CURRENT_LOCATION_REQUEST.toString(),
                InternalMessages.CURRENT_LOCATION_ACKNOWLEDGE.toString(),
                InternalMessages.CURRENT_ADDRESS_REQUEST.toString(),
                InternalMessages.CURRENT_ADDRESS_ACKNOWLEDGE.toString(),
                InternalMessages.CURRENT_ADDRESS_CANCELLED.toString(),
                InternalMessages.GET_GOOGLE_ROUTE_REQUEST.toString(),
                InternalMessages.GET_GOOGLE_ROUTE_ACKNOWLEDGEMENT.toString(),
                InternalMessages.GET_GOOGLE_ROUTE_CANCELLED.toString(),
                InternalMessages.GET_CAR_DETAILS_REQUEST.toString(),
                InternalMessages.GET_CAR_DETAILS_ACKNOWLEDGEMENT.toString(),
                InternalMessages.GET_CAR_DETAILS_CANCELLED.toString(),
                InternalMessages.GET_CAR_DETAILS_ERROR.toString(),
                InternalMessages.GET_CAR_DETAILS_TIMEOUT.toString(),
                InternalMessages.GET_CAR_LOCATION_REQUEST.toString(),
                InternalMessages.GET_CAR_LOCATION_ACKNOWLEDGEMENT.toString(),
                InternalMessages.GET_CAR_LOCATION_CANCELLED.toString(),
                InternalMessages.GET_CAR_LOCATION_TIMEOUT.toString(),
                InternalMessages.GET_VEHICLE_MARKERS_REQUEST.toString(),
                InternalMessages.GET_VEHICLE_MARKERS_ACKNOWLEDGE.toString(),
                InternalMessages.GET_VEHICLE_MARKERS_CANCELLED.toString(),
                InternalMessages.GET_BEST_OFFER_REQUEST.toString(),
                InternalMessages.GET_BEST_OFFER_ACKNOWLEDGE.toString(),
                InternalMessages.GET_BEST_OFFER_CANCELLED.toString(),
                InternalMessages.GET_BEST_OFFER_TIMEOUT.toString(),
                InternalMessages.GET_BEST_OFFER_ERROR.toString(),
                InternalMessages.GET_BEST_OFFER_CONFIRM.toString(),
                InternalMessages.GET_BEST_OFFER_CONFIRM_ACKNOWLEDGE.toString(),
                InternalMessages.GET_BEST_OFFER_CONFIRM_CANCELLED.toString(),
                InternalMessages.GET_BEST_OFFER_CONFIRM_TIMEOUT.toString(),
                InternalMessages.GET_BEST_OFFER_CONFIRM_ERROR.toString(),
                InternalMessages.GET_PAYMENT_METHODS_REQUEST.toString(),
                InternalMessages.GET_PAYMENT_METHODS_ACKNOWLEDGE.toString(),
                InternalMessages.GET_PAYMENT_METHODS_CANCELLED.toString(),
                InternalMessages.GET_RECENT_DESTINATION_ADDRESSES_REQUEST.toString(),
                InternalMessages.GET_RECENT_DESTINATION_ADDRESSES_ACKNOWLEDGE.toString(),
                InternalMessages.GET_RECENT_DESTINATION_ADDRESSES_CANCELLED.toString(),
                InternalMessages.BOOKING_CANCELATION_REQUEST.toString(),
                InternalMessages.BOOKING_CANCELLATION_ACKNOWLEDGE.toString(),
                InternalMessages.BOOKING_CANCELLATION_REQUEST_CANCELLED.toString(),
                InternalMessages.BOOKING_CANCELLATION_REQUEST_TIMEOUT.toString(),
                InternalMessages.BOOKING_CANCELLATION_REQUEST_UI_TIMEOUT.toString(),
                InternalMessages.BOOKING_PROCESS_CANCELLATION_REQUEST.toString(),
                InternalMessages.BOOKING_PROCESS_CANCELLATION_ACKNOWLEDGEMENT.toString(),
                InternalMessages.GET_APP_BOOKING_LIST_FOR_USER_REQUEST.toString(),
                InternalMessages.GET_APP_BOOKING_LIST_FOR_USER_ACKNOWLEDGEMENT.toString(),
                InternalMessages.GET_APP_BOOKING_LIST_FOR_USER_CANCELLED.toString(),
                InternalMessages.GET_APP_EVENTS_FOR_USER_REQUEST.toString(),
                InternalMessages.GET_APP_EVENTS_FOR_USER_ACKNOWLEDGEMENT.toString(),
                InternalMessages.GET_APP_EVENTS_FOR_USER_CANCELLED.toString(),
                InternalMessages.CYCLIC_REFRESH_EVENT_ACTION.toString(),
                InternalMessages.CYCLIC_REFRESH_EVENT_START.toString(),
                InternalMessages.CYCLIC_REFRESH_EVENT_STOP.toString(),
                InternalMessages.SERVICE_SHUTDOWN_REQUEST.toString(),
                InternalMessages.HTTP_AUTHENTICATION_FAILURE.toString(),
                InternalMessages.VALIDATE_ACCOUNT_REQUEST.toString(),
                InternalMessages.VALIDATE_ACCOUNT_ACKNOWLEDGEMENT.toString(),
                InternalMessages.VALIDATE_ACCOUNT_CANCELLED.toString(),
                InternalMessages.SAVE_ACCOUNT_REQUEST.toString(),
                InternalMessages.SAVE_ACCOUNT_ACKNOWLEDGEMENT.toString(),
                InternalMessages.SAVE_ACCOUNT_CANCELLED.toString(),
                InternalMessages.SAVE_PROFILE_REQUEST.toString(),
                InternalMessages.SAVE_PROFILE_ACKNOWLEDGEMENT.toString(),
                InternalMessages.SAVE_PROFILE_CANCELLED.toString(),
                InternalMessages.CHANGE_PASSWORD_REQUEST.toString(),
                InternalMessages.CHANGE_PASSWORD_ACKNOWLEDGEMENT.toString(),
                InternalMessages.CHANGE_PASSWORD_CANCELLED.toString(),
                InternalMessages.SAVE_CREDIT_CARD_REQUEST.toString(),
                InternalMessages.SAVE_CREDIT_CARD_ACKNOWLEDGEMENT.toString(),
                InternalMessages.SAVE_CREDIT_CARD_ERROR.toString(),
                InternalMessages.SAVE_CREDIT_CARD_CANCELLED.toString(),
                InternalMessages.GET_FLIGHTS_BY_AIRPORT_AND_AIRLINE_REQUEST.toString(),
                InternalMessages.GET_FLIGHTS_BY_AIRPORT_AND_AIRLINE_ACKNOWLEDGE.toString(),
                InternalMessages.GET_FLIGHTS_BY_AIRPORT_AND_AIRLINE_CANCELLED.toString(),
                InternalMessages.GET_AIRLINES_REQUEST.toString(),
                InternalMessages.GET_AIRLINES_ACKNOWLEDGE.toString(),
                InternalMessages.GET_AIRLINES_CANCELLED.toString(),
                InternalMessages.GET_BOOKING_RELEASE_REQUEST.toString(),
                InternalMessages.GET_BOOKING_RELEASE_ACKNOWLEDGE.toString(),
                InternalMessages.GET_BOOKING_RELEASE_CANCELLED.toString(),
                InternalMessages.REFRESH_BOOKING_REQUEST.toString(),
                InternalMessages.REFRESH_BOOKING_ACKNOWLEDGE.toString(),
                InternalMessages.REFRESH_BOOKING_CANCELLED.toString(),
                InternalMessages.UNREGISTER_FOR_NOTIFICATIONS_REQUEST.toString(),
                InternalMessages.UNREGISTER_FOR_NOTIFICATIONS_ACKNOWLEDGE.toString(),
                InternalMessages.UNREGISTER_FOR_NOTIFICATIONS_TIMEOUT.toString(),
                InternalMessages.UNREGISTER_FOR_NOTIFICATIONS_CANCELLED.toString(),
                InternalMessages.FIREBASE_TOKEN_UNREGISTER_REQUEST.toString(),
                InternalMessages.FIREBASE_TOKEN_UNREGISTER_ACKNOWLEDGE.toString(),
                InternalMessages.VALIDATE_EMAIL_ADDRESS.toString(),
                InternalMessages.VALIDATE_EMAIL_ADDRESS_CANCELLATION.toString(),
                InternalMessages.VALIDATE_EMAIL_ADDRESS_ACKNOWLEDGE.toString(),
                InternalMessages.GET_LOYALTY_CARD_TRANSACTIONS.toString(),
                InternalMessages.GET_LOYALTY_CARD_TRANSACTIONS_CANCELLATION.toString(),
                InternalMessages.GET_LOYALTY_CARD_TRANSACTIONS_ACKNOWLEDGE.toString(),
                InternalMessages.TOP_UP_LOYALTY_WITH_CREDIT_CARD_TRANSACTION.toString(),
                InternalMessages.TOP_UP_LOYALTY_WITH_CREDIT_CARD_TRANSACTION_ACKNOWLEDGE.toString(),
                InternalMessages.TOP_UP_LOYALTY_WITH_CREDIT_CARD_TRANSACTION_CANCELLATION.toString(),
                InternalMessages.TOP_UP_LOYALTY_WITH_CREDIT_CARD_TRANSACTION_ERROR.toString(),
                InternalMessages.GET_LOYALTY_REQUEST.toString(),
                InternalMessages.GET_LOYALTY_ACKNOWLEDGE.toString(),
                InternalMessages.GET_LOYALTY_CANCELLED.toString(),
                InternalMessages.GET_VZERO_TOKEN_ERROR.toString(),
                InternalMessages.GET_VZERO_TOKEN_REQUEST.toString(),
                InternalMessages.GET_VZERO_TOKEN_ACKNOWLEDGE.toString(),
                InternalMessages.GET_VZERO_TOKEN_CANCELLED.toString(),
                InternalMessages.ADD_VZERO_PAYMENT_METHOD_ERROR.toString(),
                InternalMessages.ADD_VZERO_PAYMENT_METHOD_REQUEST.toString(),
                InternalMessages.ADD_VZERO_PAYMENT_METHOD_ACKNOWLEDGE.toString(),
                InternalMessages.ADD_VZERO_PAYMENT_METHOD_CANCELLED.toString(),
                InternalMessages.REVERSE_GEOCODE.toString(),
                InternalMessages.REVERSE_GEOCODE_ACKNOWLEDGEMENT.toString(),
                InternalMessages.REVERSE_GEOCODE_TIMEOUT.toString(),
                InternalMessages.AUTOCOMPLETE.toString(),
                InternalMessages.AUTOCOMPLETE_ACKNOWLEDGEMENT.toString(),
                InternalMessages.AUTOCOMPLETE_TIMEOUT.toString(),
                InternalMessages.GOOGLE_PLACE_LOOKUP.toString(),
                InternalMessages.GOOGLE_PLACE_LOOKUP_ACKNOWLEDGEMENT.toString(),
                InternalMessages.GOOGLE_PLACE_LOOKUP_TIMEOUT.toString()
        };

        /**
         * Returns the action string for a message by its ordinal. This only works while
         * mappingArray lists every constant in exactly the enum's declaration order. With the list
         * as it stands there are 184 constants, ordinals 0 to 183, so the array needs 184 entries.
         * For example, APPLICATION_STARTUP has ordinal 0 and maps to mappingArray[0], which is
         * "APPLICATION_STARTUP". If a constant is added after APPLICATION_STARTUP but not added to
         * the array, SEND_PASSWORD_REQUEST moves to ordinal 2 and gets "SEND_PASSWORD_ACKNOWLEDGE"
         * back. The new last constant would then sit at ordinal 184 and throw
         * ArrayIndexOutOfBoundsException.
         */
        public static String getAction(InternalMessages messageType) {
            // A null argument throws NullPointerException from ordinal() before the array is read.
            // InternalMessages declares no toString of its own, so each stored entry is the
            // constant's name, and a correctly aligned lookup returns messageType.name().
            return mappingArray[messageType.ordinal()];
        }
    }

    /**
     * Copied from AppGlobals.PACKAGE_NAME and used by REQUEST_META_DATA to prefix its broadcast
     * action. It is declared after the nested classes but is still visible to them, because they
     * reach it as a static member of the enclosing class.
     */
    public static final String PACKAGE_NAME = AppGlobals.PACKAGE_NAME;


}
