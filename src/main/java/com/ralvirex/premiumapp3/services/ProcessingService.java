package com.ralvirex.premiumapp3.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCES_DOWNLOADED;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCES_UNABLE_TO_DOWNLOAD;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCE_BYNAME_DOWNLOAD_PROGRESS;
import com.ralvirex.premiumapp3.events.EVENT_GET_BEST_OFFER_CANCELLED;
import com.ralvirex.premiumapp3.events.EVENT_TOP_UP_LOYALTY_ERROR;
import com.ralvirex.premiumapp3.feed.GetSearchBestOfferPapp3;
import com.ralvirex.premiumapp3.feed.UserProfile;
import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.utils.LocationClient;
import com.ralvirex.premiumapp3.utils.Settings;
import com.squareup.otto.Subscribe;

/**
 * The core backbone of the application.
 *
 * The ProcessingService is the android Service that receives internal messages (sent as intents)
 * and dispatches them to the BusinessLogic.
 */

public class ProcessingService extends Service {


    /**
     * Android internal messages require the latest phones to have a notification tray dialog
     * with a channel_id string the variable SERVICE_CHANNEL_ID is used for this
     */
    public static final String SERVICE_CHANNEL_ID = "SERVICE_CHANNEL_ID";

    /**
     * in order to display a persistent notification for the foreground service
     * we need a notification ID
     */
    private final static int FOREGROUND_SERVICE = 105;

    //*********************************************
    // utility values and helpful values
    //*********************************************

    /**
     * manage the app events polling scheduler with the following
     * CYCLIC_REFRESH_EVENT_PERIOD, CYCLIC_REFRESH_EVEENT_START_PERIOD
     */
    public static final int CYCLIC_REFRESH_EVENT_PERIOD = 30 * (1000);
    /**
     * The delay between a start request and the first app events poll, in milliseconds (5 * 1000 =
     * 5000).
     */
    public static final int CYCLIC_REFRESH_EVEENT_START_PERIOD = 5 * (1000);

    /**
     * ApplicationPreferences in Stage1 and Stage2 are the initial set of preferences that are downloaded when
     * the application starts for the first time.  If the Taxi Server sends invalid data, then progress can
     * stall at a stage in the process.  To handle this condition the request is retried a limited number
     * of times with a delay between attempts.
     */
    private static final int APP_PREFS_TIMEOUT_DELAY = 2000;
    /**
     * The number of preferences retries before giving up. Each retry waits
     * APP_PREFS_TIMEOUT_DELAY, so a fully failing stage sends 5 retries about 2 s apart.
     */
    private static final int APP_PREFS_RETRY_COUNT = 5;

    /**
     * This counter is static, so it outlives a single service instance within the process. A
     * recreated service continues from the previous count until something resets it.
     */
    private static int mTimeoutCount = 0;

    //*********************************************
    // and we have the class instances of
    // the related and relevant support files
    //*********************************************
    /**
     * This is the GetBestOffer request loop count counter.
     * It limits how often a timed out request is repeated.
     */
    int mGetBestOfferTimeoutCount = 0;
    /**
     * Reset to 0 by confirm acknowledgement or cancellation, and also by booking cancellation
     * requests and their cancellation.
     */
    int mGetBestOfferConfirmTimeoutCount = 0;
    int mCancellationTimeoutCount = 0;
    /**
     * Certain services are required to repeat the last payload request
     * in case of a timeout condition.  ProcessingService keeps a record
     * of the Last request payload and can then resend it should a timeout condition
     * arise.
     */
    Bundle mLastGetBestOfferRequestPayload = null;
    /**
     * Kept so a timeout can resend the same confirm and cancellation requests.
     */
    Bundle mLastConfirmBestOfferRequestPayload = null;
    Bundle mLastBookingCancellationRequestPayload = null;
    /**
     * This flag is set only by shutdownCleanup and never cleared. Only a new service instance
     * starts with it false again.
     */
    boolean mHaltExecution = false;


    private BusinessLogic mBusinessLogic = new BusinessLogic();

    //*********************************************
    // state storage logic
    //*********************************************

    /**
     * trackers for the state of the service
     */
    private boolean started = false;
    /**
     * The centre marker setting used for the icon in the current foreground notification. It is
     * compared on each start so the icon can follow the setting.
     */
    private boolean isTaxi = false;

    /**
     * Handles the internal messages placed on the service's event queue
     */
    private IncomingMessageHandler mIncomingMessageHandler = new IncomingMessageHandler() {

        /**
         * Dispatches an internal message to the matching BusinessLogic action.
         *
         * @param msg
         */
        @Override
        public void handleMessage(Message msg) {
            // Inside this handler the unqualified sendMessage, sendMessageDelayed, hasMessages and
            // removeMessages calls resolve to the handler's own methods, not to the static
            // ProcessingService ones that start the service with an intent. This holds because the
            // handler declares methods with those names.
            MessageTypes.InternalMessages event = getInternalMessage(msg);
            // Message.getData() creates an empty Bundle when none was attached, so bundle is never
            // null here, though it may hold no keys.
            Bundle bundle = msg.getData();
            Debug.info("Service Event Received: " + event.toString());

            // The event is still logged before this check. Once shutdownCleanup has set the flag,
            // this instance drops every later message, including ones arriving through new start
            // intents.
            if (mHaltExecution)
                return;



            //process the internal messages set via the InternalMessages class
            switch (event) {
                case FIREBASE_TOKEN_ACKNOWLEDGE:
                    mBusinessLogic.registerForNotifications(bundle);
                    break;

                case FIREBASE_TOKEN_UNREGISTER_ACKNOWLEDGE:
                    mBusinessLogic.unregisterForNotifications(bundle);
                    break;

                // Startup begins the app events polling, then asks for the Firebase device token
                // and the CabX coverage.
                case APPLICATION_STARTUP :

                    //start the polling service for APP EVENTS FOR USER
                    sendMessage(MessageTypes.InternalMessages.CYCLIC_REFRESH_EVENT_START);

                    // Fetch the firebase device token
                   ServiceAPI.sendFirebaseFetchDeviceToken();
                    // get the core CabX coverage for the fist time usage of the app
                   ServiceAPI.sendGetCabXOperatorCoverage();

                    break;


                // loop handle GET CAB X OPERATOR COVERAGE POLL LISTENING
                case GET_CAB_X_OPERATOR_COVERAGE_REQUEST :
                    mBusinessLogic.performCabXCoverageRequest(bundle);
                    break;

                case GET_CAB_X_OPERATOR_COVERAGE_ACKNOWLEDGE :
                    mBusinessLogic.handleCabXCoverageUpdate(bundle);
                    break;

                case GET_CAB_X_OPERATOR_COVERAGE_CANCELLED :
                    break;

                case GET_CAB_X_OPERATOR_COVERAGE_TIMEOUT :
                    // if not already in the queue then put a message in the queue to
                    // make another request in the future.
                    if(!hasMessages(MessageTypes.InternalMessages.GET_CAB_X_OPERATOR_COVERAGE_REQUEST))
                    {
                        // There is no retry limit here. Coverage is requested again every 30 s
                        // after each timeout, and at most one request waits in the queue.
                        sendMessageDelayed(MessageTypes.InternalMessages.GET_CAB_X_OPERATOR_COVERAGE_REQUEST, 1000*30);
                    }
                        break;


                //process GET ADDRESSES BY QUERY logic
                case GET_ADDRESSES_BY_QUERY_REQUEST :
                    mBusinessLogic.performGetAddressesByQuery(bundle);
                    break;

                case GET_ADDRESSES_BY_QUERY_ACKNOWLEDGE :
                case GET_ADDRESSES_BY_QUERY_CANCELLED :
                case GET_ADDRESSES_BY_QUERY_TIMEOUT :
                    break;

                // process GET NEAREST ADDRESSES logic
                case GET_NEAREST_ADDRESSES_REQUEST :
                    mBusinessLogic.performGetNearestAddresses(bundle);
                    break;

                case GET_NEAREST_ADDRESSES_ACKNOWLEDGE :
                case GET_NEAREST_ADDRESSES_CANCELLED :
                case GET_NEAREST_ADDRESSES_TIMEOUT :
                    break;

                // notifaction center messages and notification bitmap events


                case NOTIFICATION_UPDATE_LAST_EVENT :
                    mBusinessLogic.performLastEventUpdate(bundle);
                    break;

                case FIREBASE_TOKEN_REQUEST :
                    mBusinessLogic.performFirebaseFetchToken();
                    break;

                case REGISTER_FOR_NOTIFICATIONS_REQUEST :
                    mBusinessLogic.performRegisterDeviceForNotifications(bundle);
                    break;

                case REGISTER_FOR_NOTIFICATIONS_TIMEOUT :
                    // A registration timeout restarts from fetching the Firebase token after 10 s,
                    // not by resending the registration. No counter bounds these repeats.
                    sendMessageDelayed(MessageTypes.InternalMessages.FIREBASE_TOKEN_REQUEST, 10000);
                    break;

                case UNREGISTER_FOR_NOTIFICATIONS_TIMEOUT :
                    // An unregister timeout likewise restarts from the token fetch for
                    // unregistering after 10 s, with no limit.
                    sendMessageDelayed(MessageTypes.InternalMessages.FIREBASE_TOKEN_UNREGISTER_REQUEST, 10000);
                    break;

                case REGISTER_FOR_NOTIFICATIONS_ACKNOWLEDGE :
                case REGISTER_FOR_NOTIFICATIONS_CANCELLED :
                case RATE_JOURNEY_ACKNOWLEDGE :
                    break;

                case FIREBASE_TOKEN_UNREGISTER_REQUEST :
                    mBusinessLogic.performFirebaseFetchTokenForUnregister();
                    break;


                case UNREGISTER_FOR_NOTIFICATIONS_REQUEST :
                    mBusinessLogic.performUnregisterDeviceForNotifications(bundle);
                    break;
                case UNREGISTER_FOR_NOTIFICATIONS_ACKNOWLEDGE :
                    // Logout is finalised only once the server acknowledges the unregister, not
                    // when it is requested.
                    UserProfile.finaliseLogout();
                    break;

                case RATE_JOURNEY_REQUEST :
                    mBusinessLogic.performRatingJourney(bundle);
                    break;
                case DELETE_PAYMENT_METHOD_REQUEST :
                    mBusinessLogic.performDeletePaymentMethod(bundle);
                    break;

                case DELETE_PAYMENT_METHOD_ACKNOWLEDGE :
                    break;

                case DELETE_PAYMENT_METHOD_CANCELLED :
                case DELETE_PAYMENT_METHOD_TIMEOUT :
                break;

                case SET_DEFAULT_PAYMENT_METHOD_REQUEST :
                    mBusinessLogic.performSetDefaultPaymentMethod(bundle);
                    break;

                case SAVE_JUDOPAY_CREDIT_CARD_USING_TOKEN_REQUEST :
                    mBusinessLogic.performJudoPaySaveCreditCardUsingToken(bundle);
                    break;

                case SAVE_JUDOPAY_CREDIT_CARD_USING_TOKEN_ACKNOWLEDGE :
                case SAVE_JUDOPAY_CREDIT_CARD_USING_TOKEN_CANCELLED :
                case SAVE_JUDOPAY_CREDIT_CARD_USING_TOKEN_ERROR :
                break;

                case UI_STATE_ACKNOWLEDGE :
                    break;

                case UI_STATE_REQUEST :
                    mBusinessLogic.performUIStateRequest();
                    break;

                case REGISTER_CANCELLED :
                case REGISTER_ACKNOWLEDGE :
                case VALIDATE_PHONE_NUMBER_ACKNOWLEDGE :
                case VALIDATE_PHONE_NUMBER_CANCELLED :
                case LOGIN_REQUEST_ACKNOWLEDGE :
                case LOGIN_REQUEST_CANCELLED :

                    break;

                case REFRESH_BOOKING_REQUEST :
                    mBusinessLogic.performRefreshBooking(bundle);
                    break;

                case SEND_PASSWORD_REQUEST :
                    mBusinessLogic.performSendPasswordEmail(bundle);
                    break;

                case CYCLIC_REFRESH_EVENT_STOP :
                    // Both message kinds are removed, so neither a pending poll nor a pending
                    // start can schedule the next one.
                    removeMessages(MessageTypes.InternalMessages.CYCLIC_REFRESH_EVENT_ACTION);
                    removeMessages(MessageTypes.InternalMessages.CYCLIC_REFRESH_EVENT_START);
                    break;

                case CYCLIC_REFRESH_EVENT_START :
                    // The test on START only sees another pending START, because the one being
                    // handled is already off the queue. Together with the ACTION test, this allows
                    // at most one scheduled poll. The first poll follows after
                    // CYCLIC_REFRESH_EVEENT_START_PERIOD (5 s).
                    if (!hasMessages(MessageTypes.InternalMessages.CYCLIC_REFRESH_EVENT_START)) {
                        if (!hasMessages(MessageTypes.InternalMessages.CYCLIC_REFRESH_EVENT_ACTION)) {
                            sendMessageDelayed(MessageTypes.InternalMessages.CYCLIC_REFRESH_EVENT_ACTION, CYCLIC_REFRESH_EVEENT_START_PERIOD);
                        }
                    }
                    break;

                case CYCLIC_REFRESH_EVENT_ACTION :
                    // When the system is not ready, this tick sends no request.
                    if (mBusinessLogic.isSystemReady()) {
                        // request the app events for the user
                        sendMessage(MessageTypes.InternalMessages.GET_APP_EVENTS_FOR_USER_REQUEST);
                    }
                    break;

                case GET_APP_EVENTS_FOR_USER_REQUEST :
                    mBusinessLogic.performGetAppEventsForUser(bundle);
                    break;

                case GET_APP_EVENTS_FOR_USER_ACKNOWLEDGEMENT :
                    mBusinessLogic.distributeIncomingAppUserEvents(bundle);
                    break;

                case GET_APP_EVENTS_FOR_USER_CANCELLED :
                    break;

                case SERVICE_SHUTDOWN_REQUEST :
                    // shutdownCleanup empties the whole queue and sets the halt flag. Polling
                    // therefore stops whether or not this STOP message is ever handled.
                    sendMessage(MessageTypes.InternalMessages.CYCLIC_REFRESH_EVENT_STOP);
                    shutdownCleanup();
                    break;

                case GET_APP_PREFERNCES_CANCELLED :
                    break;

                case GET_APP_PREFERENCES_PROGRESS_UPDATE :
                    break;
                case GET_APP_PREFERENCES_ACKNOWLEDGE :
                    new EVENT_APP_PREFERENCES_DOWNLOADED(bundle);
                    Prefs.getInstance(getApplicationContext()).handleAppPreferencesDownloaded();

                    // Handling the acknowledgement may advance the stage. When it reaches stage 2,
                    // the binaries download starts straight away rather than waiting for another
                    // REQUEST. The handler is passed in for that download to use.
                    if (Settings.getInstance().getPreferenceState() == Settings.PreferencesState.PREFERENCES_STAGE_2_BOOTSTRAP_REQUIRED_BINARIES) {
                        mBusinessLogic.performDownloadStage2BinariesPicassoVersion(mIncomingMessageHandler);
                    }
                    break;

                case GET_APP_PREFERENCES_TIMEOUT :
                    handleTimeoutAndRetry();
                    break;

                case GET_APP_PREFERENCES_ALL_TIMEOUT :
                    new EVENT_APP_PREFERENCES_UNABLE_TO_DOWNLOAD();
                    // Any queued retry is dropped first, so no download starts after the give-up
                    // event. The counter is then reset, so a later request gets the full 5 retries
                    // again.
                    removeMessages(MessageTypes.InternalMessages.GET_APP_PREFERENCES_REQUEST);
                    handleResetTimeout();
                    break;

                case GET_APP_PREFERENCES_REQUEST :
                    Debug.info();
                    // When processing this message, a pending REQUEST means a retry is already
                    // scheduled. Skipping here prevents two downloads of the same stage running at
                    // once.
                    if (!hasMessages(MessageTypes.InternalMessages.GET_APP_PREFERENCES_REQUEST)) {
                        // Send the Get App Preferences Request if we don't already have a REQUEST in the queue
                        downloadNextPreferencesStage();
                    }
                    break;

                case GET_APP_PREFERENCES_REFRESH_REQUEST_DELAYED :
                    // This is turned into a plain REQUEST so that the duplicate check above
                    // applies to it.
                    sendMessage(MessageTypes.InternalMessages.GET_APP_PREFERENCES_REQUEST);
                    break;

                case GET_RECENT_DESTINATION_ADDRESSES_REQUEST :
                    Debug.info();
                    mBusinessLogic.performGetRecentDestinationAddresses(bundle);
                    break;

                case GET_POPULAR_ADDRESSES_REQUEST :
                    Debug.info();
                    mBusinessLogic.performGetPopularAddresses(bundle);
                    break;

                case GET_RECENT_DESTINATION_ADDRESSES_ACKNOWLEDGE :
                    Debug.info();
                    break;

                case GET_RECENT_DESTINATION_ADDRESSES_CANCELLED :
                    Debug.info();
                    break;

                case CURRENT_LOCATION_ACKNOWLEDGE :
                    break;

                case CURRENT_LOCATION_REQUEST :
                    LocationClient.getInstance().poke();
                    break;

                case CURRENT_ADDRESS_ACKNOWLEDGE :
                    break;

                case CURRENT_ADDRESS_REQUEST :

                    // Both lookup kinds go to the same call. The keys only choose what is logged.
                    if (bundle.containsKey("local_address_lookup_by_lat_long")) {
                        Debug.info("looking up lat/long logic...");
                    } else if (bundle.containsKey("local_address_lookup_byname")) {
                        Debug.info("trying to lookup by name...");
                    }

                    mBusinessLogic.performDoAddresses(bundle);
                    break;

                case CURRENT_ADDRESS_CANCELLED :
                    break;

                case GET_GOOGLE_ROUTE_ACKNOWLEDGEMENT :
                    break;

                case GET_GOOGLE_ROUTE_REQUEST :
                    mBusinessLogic.performGetGoogleRoute(bundle);
                    break;

                case GET_GOOGLE_ROUTE_CANCELLED :
                    break;

                case GET_CAR_DETAILS_ACKNOWLEDGEMENT :
                    break;

                case GET_CAR_DETAILS_CANCELLED :
                    break;

                case GET_CAR_DETAILS_REQUEST :
                    mBusinessLogic.performGetCarDetails(bundle);
                    break;

                case GET_CAR_DETAILS_TIMEOUT :
                    mBusinessLogic.performGetCarDetailsTimeout(bundle);
                    break;

                case GET_CAR_DETAILS_ERROR :
                    mBusinessLogic.performGetCarDetailsError(bundle);
                    break;

                case GET_CAR_LOCATION_ACKNOWLEDGEMENT :
                    break;

                case GET_CAR_LOCATION_CANCELLED :
                    break;

                case GET_CAR_LOCATION_REQUEST :
                    mBusinessLogic.performGetCarLocation(bundle);
                    break;

                case GET_CAR_LOCATION_TIMEOUT :
                    mBusinessLogic.performGetCarLocationTimeout(bundle);
                    break;

                case GET_VEHICLE_MARKERS_ACKNOWLEDGE :
                    break;

                case GET_VEHICLE_MARKERS_CANCELLED :
                    break;

                case GET_VEHICLE_MARKERS_REQUEST :
                    mBusinessLogic.performGetVehicleMarkers(bundle);
                    break;

                case GET_FLIGHTS_BY_AIRPORT_AND_AIRLINE_REQUEST :
                    mBusinessLogic.performGetFlightsByAirportAndAirline(bundle);
                    break;

                case GET_AIRLINES_REQUEST :
                    mBusinessLogic.performGetAirlines(bundle);
                    break;

                case GET_BEST_OFFER_REQUEST :
                    // if this is a timeout recovery of the request
                    // then the message will arrive without the payload,
                    // In this instance ProcessingService needs to retain
                    // a cache record for the last request and use this
                    // at the point of a timeout.
                    mLastGetBestOfferRequestPayload = bundle;

                    mBusinessLogic.performDownloadSearchBestOffer(bundle);
                    break;

                case GET_BEST_OFFER_ACKNOWLEDGE :

                    // reset the timeout loop counter
                    mGetBestOfferTimeoutCount = 0;

                    //get the best offer and manage the event state
                    GetSearchBestOfferPapp3 returned_data = bundle.getParcelable("resultBundle");
                    // A confirmation is sent only for an offer that is not quotation-only and has
                    // an offer id above 0. In that case the acknowledgement bundle itself becomes
                    // the confirm payload.
                    if (returned_data.isQuotationOnly() || returned_data.getOfferId() <= 0) {

                        returned_data.getEventTypeError();
                        break;

                    } else {
                        sendMessage(MessageTypes.InternalMessages.GET_BEST_OFFER_CONFIRM, bundle);
                    }
                    break;

                case GET_BEST_OFFER_CANCELLED :
                    // reset the timeout loop counter
                    mGetBestOfferTimeoutCount = 0;

                    new EVENT_GET_BEST_OFFER_CANCELLED();
                    break;

                case GET_BEST_OFFER_TIMEOUT :
                    // handle the loop tracking off repeats - repeat 3 consecutive time
                    mGetBestOfferTimeoutCount ++;

                    if(mGetBestOfferTimeoutCount<=3) {
                        // repeat the last payload request
                        sendMessage(MessageTypes.InternalMessages.GET_BEST_OFFER_REQUEST, mLastGetBestOfferRequestPayload);
                    } else {
                        // given up: the next best offer request counts afresh
                        mGetBestOfferTimeoutCount = 0;
                    }
                    break;

                case GET_BEST_OFFER_CONFIRM :
                    mLastConfirmBestOfferRequestPayload = bundle;

                    mBusinessLogic.performConfirmBestOffer(bundle);
                    break;

                case GET_BEST_OFFER_CONFIRM_CANCELLED :
                    // reset the timeout loop counter
                    mGetBestOfferConfirmTimeoutCount = 0;

                    break;

                case GET_BEST_OFFER_CONFIRM_ACKNOWLEDGE :
                    // reset the timeout loop counter
                    mGetBestOfferConfirmTimeoutCount = 0;
                    break;

                case GET_BEST_OFFER_CONFIRM_TIMEOUT :

                    break;

                case BOOKING_CANCELATION_REQUEST :

                    // reset the timeout loop counter
                    mGetBestOfferConfirmTimeoutCount = 0;

                    mLastBookingCancellationRequestPayload = bundle;

                    mBusinessLogic.performBookingCancellationRequest(bundle);
                    break;

                case GET_BOOKING_RELEASE_REQUEST :
                    mBusinessLogic.performBookingReleaseRequest(bundle);
                    break;

                case BOOKING_PROCESS_CANCELLATION_ACKNOWLEDGEMENT :
                    break;

                case BOOKING_PROCESS_CANCELLATION_REQUEST :
                    mBusinessLogic.performBookingProcessCancellationRequest();
                    break;

                case BOOKING_CANCELLATION_ACKNOWLEDGE :
                    // this is a cancellation of a Booking Request or Booking Cancellation

                    mCancellationTimeoutCount = 0;
                    mBusinessLogic.performBookingCancellationCacheUpdate(bundle);

                    break;

                case BOOKING_CANCELLATION_REQUEST_CANCELLED :

                    // reset the timeout loop counter
                    mGetBestOfferConfirmTimeoutCount = 0;

                    break;

                case BOOKING_CANCELLATION_REQUEST_TIMEOUT :


                    // This resends the payload stored by the last BOOKING_CANCELATION_REQUEST.
                    // That request stores the same bundle again when it is handled.
                    if(++mCancellationTimeoutCount<=3) {
                        // repeat the last payload request
                        sendMessage(MessageTypes.InternalMessages.BOOKING_CANCELATION_REQUEST, mLastBookingCancellationRequestPayload);
                    } else {
                        // given up: the next cancellation counts afresh
                        mCancellationTimeoutCount = 0;
                    }

                    break;

                case BOOKING_CANCELLATION_REQUEST_UI_TIMEOUT:

                    Debug.info();

                    mBusinessLogic.performBookingCancellationRequestTimeout(bundle);
                    break;

                case GET_PAYMENT_METHODS_ACKNOWLEDGE :
                    break;

                case GET_PAYMENT_METHODS_REQUEST :
                    Debug.info("GET PAYMENT METHODS..");
                    mBusinessLogic.performGetPaymentMethods(bundle);
                    break;

                case GET_PAYMENT_METHODS_CANCELLED :
                    break;

                case GET_LOYALTY_REQUEST :
                    mBusinessLogic.performGetLoyalty(bundle);
                    break;

                case GET_VZERO_TOKEN_REQUEST :
                    mBusinessLogic.performGetVZeroToken(bundle);
                    break;

                case ADD_VZERO_PAYMENT_METHOD_REQUEST :
                    mBusinessLogic.performAddVZeroPaymentMethod(bundle);
                    break;

                case GET_APP_BOOKING_LIST_FOR_USER_CANCELLED :
                    break;

                case GET_APP_BOOKING_LIST_FOR_USER_ACKNOWLEDGEMENT :
                    break;

                case GET_APP_BOOKING_LIST_FOR_USER_REQUEST :
                    mBusinessLogic.performGetBookingListRequestForUser(bundle);
                    break;

                case VALIDATE_ACCOUNT_REQUEST :
                    mBusinessLogic.performValidateAccount(bundle);
                    break;

                case SAVE_ACCOUNT_REQUEST :
                    mBusinessLogic.performSaveAccount(bundle);
                    break;

                case SAVE_CREDIT_CARD_REQUEST :
                    mBusinessLogic.performSaveCreditCard(bundle);
                    break;

                case SAVE_CREDIT_CARD_ERROR :
                    mBusinessLogic.performSaveCreditCardError(bundle);
                    break;

                case SAVE_PROFILE_REQUEST :
                    mBusinessLogic.performSaveProfile(bundle);
                    break;

                case CHANGE_PASSWORD_REQUEST :
                    mBusinessLogic.performChangePassword(bundle);
                    break;

                case VALIDATE_EMAIL_ADDRESS :
                    mBusinessLogic.performValidateEmailAddress(bundle);
                    break;

                case VALIDATE_PHONE_NUMBER_REQUEST :
                    mBusinessLogic.performValidatePhoneNumber(bundle);
                    break;

                case VALIDATE_EMAIL_REQUEST :
                    mBusinessLogic.performValidateEmail(bundle);
                    break;

                case REGISTER_REQUEST :
                    mBusinessLogic.performRegister(bundle);
                    break;

                case LOGIN_REQUEST :
                    Prefs.getInstance(ApplicationInstance.getContext()).resetVZeroToken();
                    mBusinessLogic.performLoginRequest(bundle);
                    break;

                case GET_LOYALTY_CARD_TRANSACTIONS :
                    mBusinessLogic.getLoyaltyCardTransactions(bundle);
                    break;

                case TOP_UP_LOYALTY_WITH_CREDIT_CARD_TRANSACTION :
                    mBusinessLogic.performLoyaltyTopUpTransaction(bundle);
                    break;

                case TOP_UP_LOYALTY_WITH_CREDIT_CARD_TRANSACTION_ERROR :
                    // This error is posted straight to the bus instead of going through business
                    // logic.
                    ApplicationInstance.mBus.post(new EVENT_TOP_UP_LOYALTY_ERROR());
                    break;

                case REVERSE_GEOCODE :
                    mBusinessLogic.performReverseGeocode(bundle);
                    break;
				
				case AUTOCOMPLETE :
                    mBusinessLogic.performAutocompleteLookup(bundle);
                    break;

                case GOOGLE_PLACE_LOOKUP :
                    mBusinessLogic.performGooglePlacesLookup(bundle);
                    break;

                default :
                    Debug.info("Message of Type: " + event.toString() + " Not Currently Handled.");
                    break;
            }

        }
    };


    /**
     * The message type travels as the intent action. Extras are added only when data is non-null,
     * so a null payload gives an intent without extras.
     */
    public static Intent getServiceIntent(MessageTypes.InternalMessages message, Bundle data){
        Intent intent = new Intent(ApplicationInstance.getContext(), ProcessingService.class);
        intent.setAction(MessageTypes.InternalMessages.getAction(message));
        if(data != null) {
            intent.putExtras(data);
        }

        return intent;
    }

    /**
     * The delay runs on the main looper, not in the service. Even with 0 ms, the service intent is
     * sent only after the current main-thread work finishes. Pending posts are lost if the process
     * dies.
     */
    public static void sendMessageDelayed(MessageTypes.InternalMessages message, Bundle data, int delay_ms){
        final MessageTypes.InternalMessages method_message = message;
        final Bundle method_data = data;
        Runnable runnable = new Runnable()
        {
            public void run(){
                // On Android O and later, startForegroundService obliges the service to call
                // startForeground soon after. onStartCommand does this when it first starts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    ApplicationInstance.getContext().startForegroundService(ProcessingService.getServiceIntent(method_message, method_data));
                }else {
                    ApplicationInstance.getContext().startService(ProcessingService.getServiceIntent(method_message, method_data));
                }
            }
        };
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(runnable, delay_ms);
    }



    /**
     * Send a message with data to the Service
     *
     * @param message Message to be sent to the Service
     *
     * @param data Data to be sent to the Service
     */
    public static void sendMessage(MessageTypes.InternalMessages message, Bundle data) {
        sendMessageDelayed(message, data, 0);
    }

    /**
     * Send a message to the Service
     *
     * @param message Message type to be sent to the Service
     */
    public static void sendMessage(MessageTypes.InternalMessages message) {
        sendMessageDelayed(message, null,0);
    }

    /**
     * Send a message to the service in the future
     * @param message Message to send to the service
     * @param time Time in milliseconds until the message is sent
     *              to the service
     */
    public static void sendMessageDelayed(MessageTypes.InternalMessages message, int time) {
        sendMessageDelayed(message, null, time);
    }

    /**
     * Send a message to the service in the future
     * @param message Message to send to the service
     * @param time Time in milliseconds until the message is sent
     *              to the service
     *@param data Bundle data
     *
     */
    public static void sendMessageDelayed(MessageTypes.InternalMessages message, int time, Bundle data) {
        // Same as the overload above, with the time and data arguments in the other order.
        sendMessageDelayed(message, data, time);
    }

    /**
     * Determine which APP Preferences stage we are at and initiate
     * the correct procedure to continue initialisation based on the previous
     * progress
     */
    private void downloadNextPreferencesStage() {
        Debug.info();
        Settings.PreferencesState preferencesStage = Settings.getInstance().getPreferenceState();
        Debug.info("prefs stage = " + preferencesStage.toString());
        // Stage 1 and PREFERENCES_ALL_LOADED both fetch the preferences. Stage 2 fetches the
        // binaries. Any other state does nothing.
        switch (preferencesStage) {
            case PREFERENCES_STAGE_1_BOOTSTRAP:
                mBusinessLogic.performDownloadGetAppPreferences();
                break;
            case PREFERENCES_STAGE_2_BOOTSTRAP_REQUIRED_BINARIES:
                //we are ready to load the picasso version
                mBusinessLogic.performDownloadStage2BinariesPicassoVersion(mIncomingMessageHandler);
                break;
            case PREFERENCES_ALL_LOADED:
                mBusinessLogic.performDownloadGetAppPreferences();
                Prefs.getInstance(ApplicationInstance.getContext());
                break;

        }
    }

    /**
     * timeout control logic
     * resets the preferences retry counter to 0
     */
    private void handleResetTimeout() {
        mTimeoutCount = 0;
    }

    /**
     * When the bus delivers download progress, the preferences retry counter is cleared. Only
     * consecutive timeouts then count toward the limit.
     */
    @Subscribe
    public void handleResetTimeout(EVENT_APP_PREFERENCE_BYNAME_DOWNLOAD_PROGRESS e) {
        Debug.info("reset timeout!!");
        handleResetTimeout();
    }

    /**
     * A completed preferences download likewise clears the retry counter.
     */
    @Subscribe
    public void handleResetTimeout(EVENT_APP_PREFERENCES_DOWNLOADED e) {
        Debug.info("reset timeout!!");
        handleResetTimeout();
    }


    /**
     * Counts preferences timeouts. With APP_PREFS_RETRY_COUNT at 5, timeouts 1 to 5 each schedule
     * a retry 2000 ms later, and the 6th sends GET_APP_PREFERENCES_ALL_TIMEOUT. The count is
     * cleared by ALL_TIMEOUT or by the download progress and completion events.
     */
    public void handleTimeoutAndRetry() {
        mTimeoutCount++;
        if (mTimeoutCount <= APP_PREFS_RETRY_COUNT) {
            // A retry is only scheduled when none is already pending, so overlapping timeouts do
            // not stack extra requests.
            if (!mIncomingMessageHandler.hasMessages(MessageTypes.InternalMessages.GET_APP_PREFERENCES_REQUEST)) {
                Debug.info("sending delayed GET APP PREFERENCES REQUEST " + APP_PREFS_TIMEOUT_DELAY + "ms");
                mIncomingMessageHandler.sendMessageDelayed(MessageTypes.InternalMessages.GET_APP_PREFERENCES_REQUEST, APP_PREFS_TIMEOUT_DELAY);
            }
        } else {
            // The give-up message is likewise sent at most once while one is still queued.
            if (!mIncomingMessageHandler.hasMessages(MessageTypes.InternalMessages.GET_APP_PREFERENCES_ALL_TIMEOUT)) {
                Debug.info("sending ALL TIMEOUT right now");
                mIncomingMessageHandler.sendMessage(MessageTypes.InternalMessages.GET_APP_PREFERENCES_ALL_TIMEOUT);
            }
        }
    }

    @Override
    public void onCreate() {
        Debug.info();
        ApplicationInstance.mBus.registerNow(this);
        // onCreate runs once per service instance, so startup is requested again whenever the
        // service is recreated.
        ServiceAPI.sendApplicationStartup();
    }

    @Override
    public void onDestroy() {
        Debug.info();
        ApplicationInstance.mBus.unregisterNow(this);
        super.onDestroy();
    }


    /**
     * Places the incoming intent on the internal event queue and, on Android O and later,
     * keeps the service in the foreground with a persistent notification.
     * @param intent
     * @param flags
     * @param startId
     * @return
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY, the system may restart the service with a null intent. In that case
        // nothing is queued, but the foreground notification is still set up.
        if (intent != null) {
            //add the intent to the IncomingMessageHandler queue
            Bundle extras = intent.getExtras();
            if (extras != null) {
                Debug.info("extras : " + extras.toString());
                Debug.info("EventInterface = " + extras.getString("flight", "0"));
            }
            mIncomingMessageHandler.placeMessageOnInternalEventQueue(intent);
        }
        // The notification is built on first start and rebuilt whenever the centre marker setting
        // differs from the icon last shown. Below Android O, started stays false, so this test
        // passes every time, but nothing is done.
        if (!started || isTaxi != Settings.getInstance().isCentreMarkerIconTaxi()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                started = true;
                isTaxi = Settings.getInstance().isCentreMarkerIconTaxi();
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                CharSequence name = getString(R.string.app_name);
                // Recreating an existing channel is allowed. Android keeps the user's settings for
                // it, so IMPORTANCE_MIN and the null sound take effect only when the channel is
                // first created.
                NotificationChannel mChannel = new NotificationChannel(SERVICE_CHANNEL_ID,name,NotificationManager.IMPORTANCE_MIN);
                mChannel.setSound(null,null);
                mNotificationManager.createNotificationChannel(mChannel);

                Intent notificationIntent = new Intent(this,MapViewActivity.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingIntent = PendingIntent.getActivity(this,0,notificationIntent,0);

                Notification notification = new NotificationCompat.Builder(this,SERVICE_CHANNEL_ID)
                        .setContentTitle(getString(R.string.app_name))
                        .setSmallIcon(isTaxi ? R.drawable.ic_notification_taxi : R.drawable.ic_notification_car)
                        .setContentIntent(pendingIntent)
                        .setOngoing(true)
                        .build();

                //start immediate foreground service
                startForeground(FOREGROUND_SERVICE,notification);
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed. The restart may
        // deliver a null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * perform shutdown cleanups and resource disposals
     */
    public void shutdownCleanup() {
        Debug.info();
        mHaltExecution = true;
        mIncomingMessageHandler.removeCallbacksAndMessages(null);
        mBusinessLogic.shutdownCleanup();
        stopSelf();
    }
}
