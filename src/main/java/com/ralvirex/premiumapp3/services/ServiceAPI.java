/*
 * Turns app requests into internal messages. Each call packs its arguments into an Android Bundle
 * under fixed string keys and hands the bundle to ProcessingService with a
 * MessageTypes.InternalMessages type; calls with no arguments send the bare type. Two
 * app-preference calls delay their message. Nothing is returned to the caller, so any result has
 * to come back some other way. The only shared state is the static running flag: setRunning sets
 * it, sendShutdownSignal clears it and isRunning reads it. The string keys and value types are the
 * contract with whatever handles each type; Bundle getters return a default for a missing or
 * differently typed key, so renaming a key or switching putInt to putLong changes what arrives.
 */
package com.ralvirex.premiumapp3.services;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_SEARCH_BEST_OFFER_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_SHUTDOWN_REQUEST;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG;
import com.ralvirex.premiumapp3.feed.CustomCreditCardData;
import com.ralvirex.premiumapp3.feed.ETADetails;
import com.ralvirex.premiumapp3.feed.FlightDetails;
import com.ralvirex.premiumapp3.feed.GetAddressByQuery;
import com.ralvirex.premiumapp3.feed.GetAppBestOfferConfirm;
import com.ralvirex.premiumapp3.feed.GetNearestAddresses;
import com.ralvirex.premiumapp3.feed.GetPaymentMethodsContent;
import com.ralvirex.premiumapp3.feed.GetSearchBestOfferPapp3;
import com.ralvirex.premiumapp3.feed.PaymentMethod;
import com.ralvirex.premiumapp3.feed.RefreshBookingDetails;
import com.ralvirex.premiumapp3.ui.fragments.CustomMessageDialogFragment;
import com.ralvirex.premiumapp3.utils.PlacesAddress;
import com.ralvirex.premiumapp3.utils.Settings;
import com.google.android.gms.maps.model.LatLng;
import com.judopay.model.Receipt;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Nearly every member is static. The two exceptions, sendValidateAccount and reverseGeocode, need
 * an instance even though they use no instance state.
 */
public class ServiceAPI {
    /**
     * Process-wide running flag. No method here synchronizes on it; writes come only from
     * setRunning and sendShutdownSignal.
     */
    private static boolean running;

    /**
     * Sends the query text with the latitude and longitude as doubles. The keys come from
     * GetAddressByQuery.MetaData, so they stay in step with that class.
     */
    public static void sendGetAddressByQuery(String query, LatLng location) {
        Debug.info();
        // A null location drops the request silently: no message is sent and the caller is not
        // told. The query itself is not checked, so a null or empty query is sent as given.
        if (location != null) {
            Bundle queryParams = new Bundle();
            queryParams.putString(GetAddressByQuery.MetaData.QUERY, query);
            queryParams.putDouble(GetAddressByQuery.MetaData.LATITUDE, location.latitude);
            queryParams.putDouble(GetAddressByQuery.MetaData.LONGITUDE, location.longitude);
            ProcessingService.sendMessage(MessageTypes.InternalMessages.GET_ADDRESSES_BY_QUERY_REQUEST, queryParams);
        }
    }

    /**
     * The email goes under the plain key "email", with no check on its format.
     */
    public static void sendPasswordEmail(String email) {
        Debug.info();
        Bundle queryParams = new Bundle();
        queryParams.putString("email", email);
        ProcessingService.sendMessage(MessageTypes.InternalMessages.SEND_PASSWORD_REQUEST, queryParams);
    }

    public static void sendGetCabXOperatorCoverage() {
        Debug.info();
        ProcessingService.sendMessage(MessageTypes.InternalMessages.GET_CAB_X_OPERATOR_COVERAGE_REQUEST);
    }

    /**
     * Unlike sendGetAddressByQuery there is no null guard, so a null location throws
     * NullPointerException on location.latitude before anything is sent.
     */
    public static void sendGetNearestAddresses(LatLng location) {
        Bundle queryParams = new Bundle();
        queryParams.putDouble(GetNearestAddresses.MetaData.LATITUDE, location.latitude);
        queryParams.putDouble(GetNearestAddresses.MetaData.LONGITUDE, location.longitude);
        ProcessingService.sendMessage(MessageTypes.InternalMessages.GET_NEAREST_ADDRESSES_REQUEST, queryParams);
    }

    /**
     * Builds the service Intent that would deliver NOTIFICATION_UPDATE_LAST_EVENT with event_id in
     * its extras, wrapped as a PendingIntent. Flags are 0, so no mutability or update flag is set.
     */
    public static PendingIntent getUpdateLastEventPendingIntent(Context context, int eventId) {
        Bundle extraInfo = new Bundle();
        extraInfo.putInt("event_id", eventId);
        Intent updateIntent = ProcessingService.getServiceIntent(MessageTypes.InternalMessages.NOTIFICATION_UPDATE_LAST_EVENT, extraInfo);
        // The event id is the request code, so each event's notification keeps its own
        // PendingIntent and event_id (extras are ignored when matching by Intent.filterEquals).
        return PendingIntent.getService(context, eventId, updateIntent, 0);
    }

    /**
     * Fetches the device token for registration. sendFirebaseFetchDeviceTokenForUnregister uses
     * its own message type, so the two fetches stay apart.
     */
    public static void sendFirebaseFetchDeviceToken() {
        ProcessingService.sendMessage(MessageTypes.InternalMessages.FIREBASE_TOKEN_REQUEST);
    }

    /**
     * The token goes under "deviceToken"; sendUnregisterForNotications uses the same key for the
     * reverse request.
     */
    public static void sendRegisterForNotifications(String deviceToken) {
        Bundle queryParams = new Bundle();
        queryParams.putString("deviceToken", deviceToken);
        ProcessingService.sendMessage(MessageTypes.InternalMessages.REGISTER_FOR_NOTIFICATIONS_REQUEST, queryParams);
    }

    public static void sendFirebaseFetchDeviceTokenForUnregister() {
        ProcessingService.sendMessage(MessageTypes.InternalMessages.FIREBASE_TOKEN_UNREGISTER_REQUEST);
    }

    public static void sendUnregisterForNotications(String deviceToken) {
        Bundle queryParams = new Bundle();
        queryParams.putString("deviceToken", deviceToken);
        ProcessingService.sendMessage(MessageTypes.InternalMessages.UNREGISTER_FOR_NOTIFICATIONS_REQUEST, queryParams);
    }

    /**
     * The rating and feedback are not range-checked here; a null feedback is stored as null.
     */
    public static void sendJourneyRating(int bookingId, int rating, String feedback) {
        Bundle queryParams = new Bundle();
        queryParams.putInt("bookingId", bookingId);
        queryParams.putInt("rating", rating);
        queryParams.putString("feedback", feedback);
        ProcessingService.sendMessage(MessageTypes.InternalMessages.RATE_JOURNEY_REQUEST, queryParams);
    }

    /**
     * Bundle(1) is only a capacity hint. The id and card type are wrapped in a PaymentMethod
     * parcelable, the same shape sendSetDefaultPaymentMethod uses.
     */
    public static void sendDeletePaymentMethod(int paymentMethodId, int cardType) {
        Bundle bundle = new Bundle(1);
        bundle.putParcelable("paymentMethod", new PaymentMethod(paymentMethodId, cardType));
        ProcessingService.sendMessage(MessageTypes.InternalMessages.DELETE_PAYMENT_METHOD_REQUEST, bundle);
    }

    public static void sendSetDefaultPaymentMethod(int paymentMethodId, int cardType) {
        Bundle bundle = new Bundle(1);
        bundle.putParcelable("paymentMethod", new PaymentMethod(paymentMethodId, cardType));
        ProcessingService.sendMessage(MessageTypes.InternalMessages.SET_DEFAULT_PAYMENT_METHOD_REQUEST, bundle);
    }

    public static void sendGetPaymentMethodsRequest() {
        ProcessingService.sendMessage(MessageTypes.InternalMessages.GET_PAYMENT_METHODS_REQUEST);
    }

    public static void sendGetLoyaltyRequest() {
        ProcessingService.sendMessage(MessageTypes.InternalMessages.GET_LOYALTY_REQUEST);
    }

    public static void sendGetVZeroTokenRequest() {
        ProcessingService.sendMessage(MessageTypes.InternalMessages.GET_VZERO_TOKEN_REQUEST);
    }

    /**
     * The nonce goes under "paymentMethodNonce" and the card details text under "description".
     */
    public static void sendAddVZeroPaymentMethodRequest(String paymentMethodNonceNode, String cardDetails) {
        Bundle bundle = new Bundle();
        bundle.putString("paymentMethodNonce", paymentMethodNonceNode);
        bundle.putString("description", cardDetails);
        ProcessingService.sendMessage(MessageTypes.InternalMessages.ADD_VZERO_PAYMENT_METHOD_REQUEST, bundle);
    }

    /**
     * Bundle(3) is only a capacity hint; four entries go in and the bundle grows. The points are
     * stored as LatLng parcelables, the flags as booleans "traffic" and "eta".
     */
    public static void sendGetGoogleRoute(LatLng originAddress, LatLng destinationAddress, boolean shouldIncludeTraffic, boolean shouldIncludePublishedETA) {
        Debug.info();
        Bundle queryParams = new Bundle(3);
        queryParams.putParcelable("origin", originAddress);
        queryParams.putParcelable("destination", destinationAddress);
        queryParams.putBoolean("traffic", shouldIncludeTraffic);
        queryParams.putBoolean("eta", shouldIncludePublishedETA);
        ProcessingService.sendMessage(MessageTypes.InternalMessages.GET_GOOGLE_ROUTE_REQUEST, queryParams);
    }

    /**
     * bookingId is a long here, while the car-details and cancellation calls use int.
     */
    public static void sendGetCarLocation(long bookingId, double longitude, double latitude, int gpsAccuracy) {
        Debug.info();
        Bundle queryParams = new Bundle();
        queryParams.putLong("bookingId", bookingId);
        // The coordinates go as strings. Locale.UK makes "%f" use a dot and six decimals, so a
        // longitude of -0.1276 becomes "-0.127600" even where the device locale would write a
        // comma.
        queryParams.putString("longitude", String.format(Locale.UK, "%f", longitude));
        queryParams.putString("latitude", String.format(Locale.UK, "%f", latitude));
        queryParams.putInt("gpsAccuracy", gpsAccuracy);
        ProcessingService.sendMessage(MessageTypes.InternalMessages.GET_CAR_LOCATION_REQUEST, queryParams);
    }

    /**
     * Logs the booking id before sending it as an int under "bookingId".
     */
    public static void sendGetCarDetails(int bookingId) {
        Debug.info();
        Bundle queryParams = new Bundle();
        Debug.info("sending get car details message with bookingId = " + bookingId);
        queryParams.putInt("bookingId", bookingId);
        ProcessingService.sendMessage(MessageTypes.InternalMessages.GET_CAR_DETAILS_REQUEST, queryParams);
    }

    /**
     * Copies the Address coordinates into a new LatLng and always returns a non-null object. An
     * Address with no coordinates set still yields whatever getLatitude and getLongitude return.
     */
    private static LatLng getAddressLatLng(Address address) {
        double latitude = address.getLatitude();
        double longitude = address.getLongitude();
        LatLng latLngCoordinates = new LatLng(latitude, longitude);
        return latLngCoordinates;
    }

    /**
     * The radius goes out widened to a double.
     */
    public static void sendGetVehicleMarkers(Address address, int vehicleSpecificationId, boolean shouldIncludePublishedETA, int radius, boolean suppressZeroSize, int maxVehicles) {
        Debug.info();
        // A null address ends the call with nothing sent.
        if (address == null) return;
        LatLng latLngCoordinates = getAddressLatLng(address);
        if (latLngCoordinates == null) return;
        Bundle queryParams = new Bundle();
        queryParams.putDouble("latitude", latLngCoordinates.latitude);
        queryParams.putDouble("longitude", latLngCoordinates.longitude);
        // The radius widens to a double; 500 is sent as 500.0.
        queryParams.putDouble("radius", radius);
        queryParams.putBoolean("includeEta", shouldIncludePublishedETA);
        queryParams.putInt("vehicleSpecification", vehicleSpecificationId);
        queryParams.putInt("number", maxVehicles);
        // The "supressZeroSize" key, spelled as it stands, is only added when true. When the flag
        // is false the key is absent, and a Bundle getBoolean on it yields false.
        if (suppressZeroSize) {
            queryParams.putBoolean("supressZeroSize", suppressZeroSize);
        }

        ProcessingService.sendMessage(MessageTypes.InternalMessages.GET_VEHICLE_MARKERS_REQUEST, queryParams);
    }

    /**
     * Formats the search day as a four-digit year, two-digit month and two-digit day, dropping the
     * time of day. The SimpleDateFormat is built per call because instances are not thread-safe.
     * The direction value 2 is fixed for every call.
     */
    public static void sendGetFlightsByAirportAndAirlineRequest(String airportCode, String airlineCode, Calendar searchDate) {
        Bundle queryParams = new Bundle();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
        queryParams.putString("airportCode", airportCode);
        queryParams.putString("airlineCode", airlineCode);
        queryParams.putString("dateTime", dateFormat.format(searchDate.getTime()));
        queryParams.putInt("direction", 2);
        ProcessingService.sendMessage(MessageTypes.InternalMessages.GET_FLIGHTS_BY_AIRPORT_AND_AIRLINE_REQUEST, queryParams);
    }

    /**
     * The airport code goes under "searchText", not "airportCode"; the date and the fixed
     * direction match the flights request.
     */
    public static void sendGetAirlinesRequest(String airportCode, Calendar searchDate) {
        Bundle queryParams = new Bundle();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
        queryParams.putString("searchText", airportCode);
        queryParams.putString("dateTime", dateFormat.format(searchDate.getTime()));
        queryParams.putInt("direction", 2);
        ProcessingService.sendMessage(MessageTypes.InternalMessages.GET_AIRLINES_REQUEST, queryParams);
    }

    public static void sendApplicationStartup() {
        ProcessingService.sendMessage(MessageTypes.InternalMessages.APPLICATION_STARTUP);
    }

    public static void sendGetAppEventsForUserRequest() {
        ProcessingService.sendMessage(MessageTypes.InternalMessages.GET_APP_EVENTS_FOR_USER_REQUEST);
    }


    public static void sendGetAppBookingListRequestForUser() {
        ProcessingService.sendMessage(MessageTypes.InternalMessages.GET_APP_BOOKING_LIST_FOR_USER_REQUEST);
    }

    /**
     * The key comes from RefreshBookingDetails.MetaData rather than the literal "bookingId" the
     * other booking calls use.
     */
    public static void sendRefreshBooking(int bookingId) {
        Bundle queryParams = new Bundle();
        queryParams.putInt(RefreshBookingDetails.MetaData.BOOKING_ID, bookingId);
        ProcessingService.sendMessage(MessageTypes.InternalMessages.REFRESH_BOOKING_REQUEST, queryParams);
    }

    /**
     * Sends BOOKING_PROCESS_CANCELLATION_REQUEST with no booking id;
     * sendBookingCancellationRequestUITimeout is the variant that carries one.
     */
    public static void sendUIBookingProcessTimeoutRequest() {
        ProcessingService.sendMessage(MessageTypes.InternalMessages.BOOKING_PROCESS_CANCELLATION_REQUEST);
    }

    public static void sendUIStateRequest() {
        Debug.info();
        ProcessingService.sendMessage(MessageTypes.InternalMessages.UI_STATE_REQUEST);
    }

    /**
     * This call, the release request and the UI-timeout cancellation each send just an int
     * "bookingId" and differ only in message type.
     */
    public static void sendBookingCancellationRequest(int bookingId) {
        Bundle queryParams = new Bundle();
        queryParams.putInt("bookingId", bookingId);
        ProcessingService.sendMessage(MessageTypes.InternalMessages.BOOKING_CANCELATION_REQUEST, queryParams);
    }

    public static void sendBookingReleaseRequest(int bookingId) {
        Bundle queryParams = new Bundle();
        queryParams.putInt("bookingId", bookingId);
        ProcessingService.sendMessage(MessageTypes.InternalMessages.GET_BOOKING_RELEASE_REQUEST, queryParams);
    }

    public static void sendBookingCancellationRequestUITimeout(int bookingId) {
        Bundle queryParams = new Bundle();
        queryParams.putInt("bookingId", bookingId);
        ProcessingService.sendMessage(MessageTypes.InternalMessages.BOOKING_CANCELLATION_REQUEST_UI_TIMEOUT, queryParams);
    }

    /**
     * Both the clear password and the second password value go into the bundle as given; nothing
     * here derives one from the other.
     */
    public static void sendRegisterRequest(String fullNameValue, String emailValue, String clearPasswordValue, String passwordValue, String phoneNoValue) {
        Debug.info();
        Bundle queryParams = new Bundle();
        queryParams.putString("fullName", fullNameValue);
        queryParams.putString("email", emailValue);
        queryParams.putString("clearPassword", clearPasswordValue);
        queryParams.putString("password", passwordValue);
        queryParams.putString("phoneNo", phoneNoValue);
        ProcessingService.sendMessage(MessageTypes.InternalMessages.REGISTER_REQUEST, queryParams);
    }

    public static void sendValidPhoneNumberRequest(String validPhoneNumber, String validationCode) {
        Debug.info();
        Bundle queryParams = new Bundle();
        queryParams.putString("phoneNumber", validPhoneNumber);
        queryParams.putString("validationCode", validationCode);
        ProcessingService.sendMessage(MessageTypes.InternalMessages.VALIDATE_PHONE_NUMBER_REQUEST, queryParams);
    }

    /**
     * The email goes under "emailAddress" here, while sendPasswordEmail uses "email".
     */
    public static void sendValidateEmailRequest(String phoneNumber, String emailValue, String validationCode) {
        Bundle queryParams = new Bundle();
        queryParams.putString("phoneNumber", phoneNumber);
        queryParams.putString("emailAddress", emailValue);
        queryParams.putString("validationCode", validationCode);
        ProcessingService.sendMessage(MessageTypes.InternalMessages.VALIDATE_EMAIL_REQUEST, queryParams);
    }

    public static void sendLoginRequest(String userName, String password) {
        Debug.info();
        Bundle queryParams = new Bundle();
        queryParams.putString("userName", userName);
        queryParams.putString("password", password);
        ProcessingService.sendMessage(MessageTypes.InternalMessages.LOGIN_REQUEST, queryParams);
    }

    public static void sendAppPreferncesStage2DownloadsComplete() {
        Debug.info();
        ProcessingService.sendMessage(MessageTypes.InternalMessages.GET_APP_PREFERENCES_ACKNOWLEDGE);
    }

    public static void sendAppPreferencesTimeout() {
        Debug.info();
        ProcessingService.sendMessage(MessageTypes.InternalMessages.GET_APP_PREFERENCES_TIMEOUT);
    }

    /**
     * Besides logging, it records a stack trace through Debug, so each caller of this request
     * shows up in the debug output.
     */
    public static void sendAppPreferencesRequest() {
        Debug.info();
        Debug.generateStackTrace();
        ProcessingService.sendMessage(MessageTypes.InternalMessages.GET_APP_PREFERENCES_REQUEST);
    }

    /**
     * Same message type as sendAppPreferencesRequest, but ProcessingService defers it by the given
     * delay. The unit is whatever sendMessageDelayed expects.
     */
    public static void sendAppPreferencesRequestDelayed(int delay) {
        ProcessingService.sendMessageDelayed(MessageTypes.InternalMessages.GET_APP_PREFERENCES_REQUEST, delay);
    }

    public static void sendAppPreferencesAllRequestsTimeout() {
        ProcessingService.sendMessage(MessageTypes.InternalMessages.GET_APP_PREFERENCES_ALL_TIMEOUT);
    }

    /**
     * Defers GET_APP_PREFERENCES_REFRESH_REQUEST_DELAYED by the given delay, with no payload.
     */
    public static void sendAppPreferencesRefreshRequestDelayed(int delay) {
        Debug.info();
        ProcessingService.sendMessageDelayed(MessageTypes.InternalMessages.GET_APP_PREFERENCES_REFRESH_REQUEST_DELAYED, delay);
    }

    public static void sendGetBestOfferTimeout() {
        Debug.info();
        ProcessingService.sendMessage(MessageTypes.InternalMessages.GET_BEST_OFFER_TIMEOUT);
    }

    public static void sendGetBestOfferConfirmTimeout() {
        Debug.info();
        ProcessingService.sendMessage(MessageTypes.InternalMessages.GET_BEST_OFFER_CONFIRM_TIMEOUT);
    }

    public static void sendBookingCancellationTimeout() {
        Debug.info();
        ProcessingService.sendMessage(MessageTypes.InternalMessages.BOOKING_CANCELLATION_REQUEST_TIMEOUT);
    }


    /**
     * Packs a booking search into one bundle. Some values are added only when set: the pickup time
     * when non-null, driver notes, loyalty card, payment and device data when non-null,
     * QUOTATION_ONLY when true. The addresses, flight details and averageETA are always put, even
     * when null.
     */
    public static void sendGetBestOfferRequest(Address srcAddress, Address destinationAddress, String pickUpAddress, Calendar currentDateTime,
                                               GetSearchBestOfferPapp3.BookingType bookingType, String driverNotes, String loyaltyCardNumber,
                                               GetPaymentMethodsContent paymentContent, int vehicleSpecification, ETADetails etaDetails, int publishedETA,
                                               int routeETA, String securityCheck, FlightDetails flightDetails, boolean useLoyalty, String deviceData,
                                               boolean quotationOnly) {
        Bundle queryParams = new Bundle();
        queryParams.putParcelable("pickupAddress", srcAddress);
        queryParams.putString("pickupAddressEdited", pickUpAddress);
        // A null Calendar leaves out "pickUpDate", so a getLong on it yields 0; otherwise the
        // epoch milliseconds are sent.
        if (currentDateTime != null) {
            queryParams.putLong("pickUpDate", currentDateTime.getTimeInMillis());
        }
        queryParams.putString("SECURITY_CHECK", securityCheck);
        queryParams.putParcelable("destinationAddress", destinationAddress);
        // The log shows the first address line, or the word null for a missing address, so the
        // null check runs before getAddressLine.
        Debug.debug(String.format("Pickup Address: \"%s\"", (srcAddress == null ? "null" : srcAddress.getAddressLine(0))));
        Debug.debug(String.format("Destination Address: \"%s\"", (destinationAddress == null ? "null" : destinationAddress.getAddressLine(0))));

        queryParams.putSerializable("bookingType", bookingType);
        if (driverNotes != null) {
            queryParams.putString("driverNote", driverNotes);
        }
        if (loyaltyCardNumber != null) {
            queryParams.putString("loyaltyCardNumber", loyaltyCardNumber);
        }
        if (paymentContent != null) {
            queryParams.putParcelable("paymentType", paymentContent.paymentMethod);
        }
        // ETAs of zero or less are left out. With routeETA 300, publishedETA 0 and etaDetails
        // null, only routeETA=300 is added.
        if (routeETA > 0) {
            queryParams.putInt("routeETA", routeETA);
        }
        if (publishedETA > 0) {
            queryParams.putInt("publishedETA", publishedETA);
        }

        queryParams.putInt("vehicleSpecification", vehicleSpecification);
        queryParams.putParcelable("averageETA", etaDetails);
        // ETA details, when present, override the explicitly passed ETAs
        if (etaDetails != null) {
            // These puts overwrite any value written above. With routeETA 300 and non-null
            // etaDetails, "routeETA" ends up as the minimum ASAP ETA from etaDetails.
            queryParams.putInt("publishedETA", etaDetails.getAverageETAInSeconds());
            queryParams.putInt("routeETA", etaDetails.getMinimumAsapETAInSeconds());
        }
        queryParams.putParcelable("flightDetails", flightDetails);
        if (quotationOnly) {
            queryParams.putBoolean("QUOTATION_ONLY", quotationOnly);
        }
        if (deviceData != null) {
            queryParams.putString("DEVICE_DATA", deviceData);
        }
        // useLoyalty is always present, true or false, unlike the quotation flag.
        queryParams.putBoolean("useLoyalty", useLoyalty);
        ProcessingService.sendMessage(MessageTypes.InternalMessages.GET_BEST_OFFER_REQUEST, queryParams);
    }

    /**
     * Only the offer id, pre-auth price and price are copied from the response, under keys from
     * GetAppBestOfferConfirm.MetaData.
     */
    public static void sendBestOfferConfirm(EVENT_SEARCH_BEST_OFFER_RESPONSE bestOfferResponse, int estimatedTimeOfArrivalinSeconds) {
        Bundle queryParams = new Bundle();
        queryParams.putInt(GetAppBestOfferConfirm.MetaData.OFFER_ID, bestOfferResponse.getOfferId());
        queryParams.putDouble(GetAppBestOfferConfirm.MetaData.PREAUTH_PRICE, bestOfferResponse.getPreAuthPrice());
        queryParams.putDouble(GetAppBestOfferConfirm.MetaData.PRICE, bestOfferResponse.getPrice());
        ProcessingService.sendMessage(MessageTypes.InternalMessages.GET_BEST_OFFER_CONFIRM, queryParams);
    }

    /**
     * Flags the request as a lookup by name. isPickupAddress travels under "target_Address_type",
     * and the fixed 10 goes under "multi_address_lookup". The LatLng is stored even if null.
     */
    public static void sendRequestCurrentAddressByName(String poiAddressQueryName, boolean isPickupAddress, LatLng currentLatitudeLongitude) {
        Bundle queryParams = new Bundle();
        queryParams.putBoolean("local_address_lookup_byname", true);
        queryParams.putString("address_first_line", poiAddressQueryName);
        queryParams.putBoolean("target_Address_type", isPickupAddress);
        queryParams.putInt("multi_address_lookup", 10);
        queryParams.putParcelable("location", currentLatitudeLongitude);
        ProcessingService.sendMessage(MessageTypes.InternalMessages.CURRENT_ADDRESS_REQUEST, queryParams);
    }

    public static void sendRequestCurrentAddressByLatLong(LatLng latLng) {
        // latLng.toString() runs first, so a null location throws before either branch.
        Debug.info("location = " + latLng.toString());
        // The translated settings choose the path. The geocoder path sends CURRENT_ADDRESS_REQUEST
        // with the point under "location" plus a flag. The other path sends REVERSE_GEOCODE with
        // the point under "latlng", the same message reverseGeocode builds.
        if (Settings.getInstance().getTranslatedSettings().shouldUseGeocoder()) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("location", latLng);
            bundle.putBoolean("local_address_lookup_by_lat_long", true);
            ProcessingService.sendMessage(MessageTypes.InternalMessages.CURRENT_ADDRESS_REQUEST, bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("latlng", latLng);
            ProcessingService.sendMessage(MessageTypes.InternalMessages.REVERSE_GEOCODE, bundle);
        }
    }

    /**
     * The search term and bias point go under "search_term" and "latlng"; a null term or point is
     * stored as null.
     */
    public static void sendAutocompleteLookup(String constraint, LatLng location) {
        Bundle bundle = new Bundle();
        bundle.putString("search_term", constraint);
        bundle.putParcelable("latlng", location);
        ProcessingService.sendMessage(MessageTypes.InternalMessages.AUTOCOMPLETE, bundle);
    }

    /**
     * The whole PlacesAddress parcelable is stored under the key "place_id", not just an id
     * string.
     */
    public static void sendGooglePlacesLookup(PlacesAddress addressObject) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("place_id", addressObject);
        ProcessingService.sendMessage(MessageTypes.InternalMessages.GOOGLE_PLACE_LOOKUP, bundle);
    }

    /**
     * Sends an empty bundle rather than the bare message type.
     */
    public static void sendCurrentLocationAcknowledgement() {
        Debug.info();
        Bundle bundle = new Bundle();
        ProcessingService.sendMessage(MessageTypes.InternalMessages.CURRENT_LOCATION_ACKNOWLEDGE, bundle);
    }

    /**
     * The Receipt is passed as a parcelable under "judoReceipt".
     */
    public static void sendSaveJudoPayCreditCardUsingToken(Receipt mUpdateServiceData) {
        Debug.info();
        Bundle bundle = new Bundle();
        bundle.putParcelable("judoReceipt", mUpdateServiceData);
        ProcessingService.sendMessage(MessageTypes.InternalMessages.SAVE_JUDOPAY_CREDIT_CARD_USING_TOKEN_REQUEST, bundle);
    }

    public static void sendSaveCreditCard(CustomCreditCardData mCreditCardData) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("CREDIT_CARD_DATA", mCreditCardData);
        ProcessingService.sendMessage(MessageTypes.InternalMessages.SAVE_CREDIT_CARD_REQUEST, bundle);
    }

    /**
     * Instance method, unlike the other request senders. The user name goes under
     * "cabExchangeIdentifier".
     */
    public void sendValidateAccount(String userNameValue, String passwordValue) {
        Debug.info();
        Bundle queryParams = new Bundle();
        queryParams.putString("cabExchangeIdentifier", userNameValue);
        queryParams.putString("password", passwordValue);
        ProcessingService.sendMessage(MessageTypes.InternalMessages.VALIDATE_ACCOUNT_REQUEST, queryParams);
    }

    public static void handleJudoPayCreditCardDeclined() {
        Debug.info();
        // Passes string resource ids, so the dialog text is resolved later from those ids.
        new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.credit_card_declined_title, R.string.credit_card_declined_default_message,
                R.string.credit_card_response_button_text, CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING);
    }

    public static void handleJudoPayCreditCardError(String msg) {
        Debug.info();
        // Resolves the title and button text through the application context now. The message is
        // passed as given, so a null msg goes through as null.
        new EVENT_UI_SHOW_MESSAGE_DIALOG(ApplicationInstance.getContext().getString(R.string.credit_card_error_title), msg,
                ApplicationInstance.getContext().getString(R.string.credit_card_response_button_text), CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING);
    }

    public static void sendShutdownSignal() {
        Debug.info();
        // The bus event is posted before the service message is queued. The flag is cleared last,
        // so isRunning reports false as soon as this method returns.
        ApplicationInstance.mBus.post(new EVENT_SHUTDOWN_REQUEST());
        ProcessingService.sendMessage(MessageTypes.InternalMessages.SERVICE_SHUTDOWN_REQUEST);
        ServiceAPI.running = false;
    }

    public static boolean isRunning() {
        return ServiceAPI.running;
    }

    /**
     * Only writes the flag; it sends no message and does not undo a shutdown.
     */
    public static void setRunning(boolean isUp) {
        ServiceAPI.running = isUp;
    }

    public static void getLoyaltyCardTransactions(Date transactionEndDate, int pageIndex,
                                                  int pageSize) {
        Debug.info();
        // Uses the device default locale, unlike the Locale.UK formats above, and keeps
        // milliseconds. A time of 14:05:09 plus 7 ms ends in "14:05:09.007".
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

        Bundle parameters = new Bundle();
        parameters.putString("toDate", formatter.format(transactionEndDate));
        // The page index and page size are passed through without bounds checks.
        parameters.putInt("page", pageIndex);
        parameters.putInt("pageSize", pageSize);
        ProcessingService.sendMessage(MessageTypes.InternalMessages.GET_LOYALTY_CARD_TRANSACTIONS, parameters);
    }

    public static void validateEmailAddress(String email) {
        Debug.info();
        Bundle loyaltyCardBundle = new Bundle();
        loyaltyCardBundle.putString("emailAddress", email);
        ProcessingService.sendMessage(MessageTypes.InternalMessages.VALIDATE_EMAIL_ADDRESS, loyaltyCardBundle);
    }

    public static void performLoyaltyTopUp(String friendEmail, double amount, String judoId, String cv2) {
        Debug.info();
        Bundle loyaltyCardBundle = new Bundle();
        loyaltyCardBundle.putString("friendsEmail", friendEmail);
        loyaltyCardBundle.putDouble("amount", amount);
        loyaltyCardBundle.putString("creditCardId", judoId);
        // The CV2 is left out when it is an empty string; "123" is added. A null cv2 throws
        // NullPointerException at equals, so callers pass "" for no CV2.
        if (!cv2.equals("")) {
            loyaltyCardBundle.putString("cv2", cv2);
        }
        ProcessingService.sendMessage(MessageTypes.InternalMessages.TOP_UP_LOYALTY_WITH_CREDIT_CARD_TRANSACTION, loyaltyCardBundle);
    }

    /**
     * Instance method that builds the same REVERSE_GEOCODE message as the non-geocoder branch of
     * sendRequestCurrentAddressByLatLong.
     */
    public void reverseGeocode(LatLng latLng) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("latlng", latLng);
        ProcessingService.sendMessage(MessageTypes.InternalMessages.REVERSE_GEOCODE, bundle);
    }
}
