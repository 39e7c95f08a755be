/*
 * Drives the booking screen, where a rider checks pickup, destination, pickup time, payment method
 * and price, and then places a booking. Otto bus events arrive in the @Subscribe handlers, which
 * store the payment method, destination, pickup date, promotion code or server reply in fields.
 * Most of them then call searchOffers to request a quote-only offer and updateUI to redraw the
 * quote and payment row. Pressing Place Booking runs handlePlaceBookingPressed, then the checks in
 * placeBooking, then doPlaceBooking, which sends the best-offer request while a no-cars overlay
 * and a 45 second timeout run. Confirm, error, 3-D Secure and retry events then set mUIState, and
 * updateUI applies that state only while the fragment is resumed.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_LIST_FOR_USER_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_DESTINATION_ADDRESS;
import com.ralvirex.premiumapp3.events.EVENT_GET_GOOGLE_ROUTE_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_GET_LOYALTY_CARD_TRANSACTIONS;
import com.ralvirex.premiumapp3.events.EVENT_GET_VEHICLE_AVERAGE_ETA;
import com.ralvirex.premiumapp3.events.EVENT_GET_VZERO_DEVICE_DATA;
import com.ralvirex.premiumapp3.events.EVENT_MAP_NEW_LOCATION_FOCUS_REQUIRED;
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_METHODS_AVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_METHODS_UPDATED;
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_METHOD_SELECTED;
import com.ralvirex.premiumapp3.events.EVENT_PICKUP_DATE;
import com.ralvirex.premiumapp3.events.EVENT_PLACE_BOOKING_AFTER_3D_SECURE;
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW;
import com.ralvirex.premiumapp3.events.EVENT_SEARCH_BEST_OFFER_CONFIRM;
import com.ralvirex.premiumapp3.events.EVENT_SEARCH_BEST_OFFER_CONFIRM_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_SEARCH_BEST_OFFER_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.events.EVENT_UI_DRIVER_NOTE_AVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_UI_HIDE_ROUTE;
import com.ralvirex.premiumapp3.events.EVENT_UI_NO_CARS_AVAILABLE_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_UI_PROMOTION_CODE_AVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG;
import com.ralvirex.premiumapp3.events.EVENT_UI_UPDATE_MAP_PADDING;
import com.ralvirex.premiumapp3.events.EVENT_VEHICLE_MARKERS_AVAILABLE;
import com.ralvirex.premiumapp3.feed.BookingContent;
import com.ralvirex.premiumapp3.feed.ETADetails;
import com.ralvirex.premiumapp3.feed.FlightDetails;
import com.ralvirex.premiumapp3.feed.GetAppBestOfferConfirm;
import com.ralvirex.premiumapp3.feed.GetPaymentMethods;
import com.ralvirex.premiumapp3.feed.GetPaymentMethodsContent;
import com.ralvirex.premiumapp3.feed.GetPaymentMethodsResult;
import com.ralvirex.premiumapp3.feed.GetSearchBestOfferPapp3.BookingType;
import com.ralvirex.premiumapp3.feed.SearchBestOfferPapp3Content;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.AnimationListener;
import com.ralvirex.premiumapp3.utils.LocationClient;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.PurchaseEvent;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;

/**
 * Class to hold the screen used to create the booking object.
 */
@InjectLayout(value = R.layout.booking_screen)
public class BookingFragment extends BaseFragment implements ViewTreeObserver.OnGlobalLayoutListener {
    // Constants
    private static final String FRAGMENT_TAG = "BookingFragment";
    /**
     * handleSearchBestOfferResponse compares the server failure code with this value, ignoring
     * case, and on a match shows the local invalid-loyalty-card text instead of the server's own
     * failure reason.
     */
    private static final String LOYALTY_CARD_DOES_NOT_EXIST_CODE = "70";
    /**
     * Argument key written by show and read back in onCreate; the vehicle, average ETA, published
     * ETA and flight keys follow the same pattern.
     */
    private static final String PICKUP_ADDRESS = "PICKUP_ADDRESS";
    private static final String VEHICLE_SPECIFICATION = "VEHICLE_SPECIFICATION";
    private static final String AVERAGE_ETA_DETAILS = "AVERAGE_ETA_DETAILS";
    private static final String PUBLISHED_ETA = "PUBLISHED_ETA";
    private static final int REFRESH_PAGE = 101;
    /**
     * The "what" code of the handler's timeout message; resetUITimer removes any pending copy
     * before posting a new one, so at most one is queued.
     */
    private static final int BOOKING_PROCESS_TIMEOUT = 99;
    /**
     * 45000 ms, which is 45 seconds, between placing or retrying a booking and the handler giving
     * up on it.
     */
    private static final int HOW_LONG_SHOULD_USER_WAIT_BEFORE_GIVING_UP_ON_BOOKING_PROCESS_MS = 45000;
    /**
     * In minutes. A pickup under 15 minutes from now, measured as an absolute difference, or with
     * no date at all, gets the Now or ASAP bit instead of being a pre-booking.
     */
    private static final int NOW_ASAP_OFFSET_TIME = 15;
    /**
     * 30 × 60 × 1000 = 1,800,000 ms, the minimum lead time that handlePickupDateUpdated forces on
     * national pickups.
     */
    private static final int THIRTY_MINUTES_IN_MS = 1800000;
    private static final int BRAINTREE_DATA_COLLECTOR_RESULT = 30002;
    private static final String FLIGHT_DETAILS = "FLIGHT_DETAILS";
    /**
     * Sentinel meaning no ETA has arrived yet; mEta keeps it until handleVehicleAverageETA runs,
     * and the no-cars overlay receives it unchanged.
     */
    private static final int ETA_DEFAULT_INITIALISED = -1;
    /**
     * Saved-state keys used only by onSaveInstanceState and the restore block in onCreate.
     */
    private static final String PAYMENT_METHOD_KEY = "PAYMENT_METHOD_KEY";
    private static final String QUOTE_KEY = "QUOTE_KEY";
    private static final String DESTINATION_ADDRESS_KEY = "DESTINATION_ADDRESS_KEY";
    private static final String DESTINATION_FIRST_LINE = "DESTINATION_FIRST_LINE";
    /**
     * Name of the analytics custom event that doPlaceBooking logs for every request that is not
     * quote-only.
     */
    private static final String PLACE_BOOKING_EVENT = "Booking placed";
    /**
     * One duration shared by animateIn and animateAway for both the top and the bottom frame.
     */
    private static final int ANIMATION_DURATION_MS = 300;

    /**
     * Item name on the purchase analytics event, which is logged only when a confirmed offer has a
     * positive price.
     */
    private static final String ANSWERS_BOOKING_PRICE = "CAB_BOOKING";
    private static final String ANSWERS_BOOKING_TYPE = "BOOKING_TYPE";
    private static final String ANSWERS_HAS_DESTINATION = "HAS_DESTINATION";

    // Bind
    @BindString(R.string.booking_screen_title)
    public String SCREEN_TITLE;
    @BindString(R.string.nocarsavailable_screen_no_cars_available)
    public String NO_CARS_AVAILABLE;
    @BindString(R.string.booking_screen_cash)
    public String CASH;
    @BindString(R.string.booking_screen_flight_pickup_dialogue_title)
    public String FLIGHT_BOOKING_DIALOGUE_TITLE;
    /**
     * Text shown in the payment row when the method type is 0.
     */
    @BindString(R.string.booking_screen_invalid_payment)
    String INVALID;
    @BindView(R.id.booking_screen)
    public View mBookingScreenView;
    @BindView(R.id.bttPlaceBooking)
    public CustomButton mBtnPlaceBooking;
    // Top Frame
    @BindView(R.id.booking_screen_top_frame)
    public View mBookingScreenTopFrame;
    @BindView(R.id.card1Layout)
    public View mCard1Layout;
    @BindView(R.id.bttAddButtonIcon)
    public CustomButton mBttCard2;
    @BindView(R.id.card2Layout)
    public View mCard2Layout;
    @BindView(R.id.bttSelectPaymentMethod)
    public CustomButton mBttCard;
    @BindView(R.id.txtQuote)
    public CustomTextView mQuoteTextView;
    @BindView(R.id.txtPickupAddress)
    public TextView mTxtPickupAddress;
    @BindView(R.id.txtAddDestination)
    public CustomTextView mTxtDestinationAddress;
    @BindView(R.id.txtPickupDate)
    public CustomTextView mTxtPickupDate;
    @BindView(R.id.imgCardType)
    public ImageView mImgCardType;
    @BindView(R.id.row_icon_material_font)
    public CustomTextView mIconMaterialCardType;
    @BindView(R.id.row_icon_web_font)
    public CustomTextView mIconWebFontCardType;
    @BindView(R.id.txtCardDescription)
    public TextView mTxtDescription2;
    @BindView(R.id.txtCardNumber)
    public TextView mTxtDescription1;
    @BindView(R.id.imgPlane)
    public CustomTextView mIcoPlane;
    @BindView(R.id.txtCardType)
    public CustomTextView mTxtCardType;
    @BindView(R.id.txtCardType2)
    public CustomTextView mTxtCardType2;
    //Bottom Frame
    @BindView(R.id.promotionsTextView)
    public CustomTextView mTxtPromotions;
    @BindView(R.id.bttPromotions)
    public CustomButton mBtnPromotions;
    @BindView(R.id.booking_screen_bottom_frame)
    public View mBookingScreenBottomFrame;
    @BindView(R.id.bttEditAddressNote)
    public CustomTextView mBttEditAddressNote;
    @BindView(R.id.booking_screen_footer)
    public View mBookingScreenFooter;
    @BindString(R.string.booking_screen_quote_currency_gb)
    public String QUOTE_PREFIX_CURRENCY;
    @BindString(R.string.booking_screen_quote_postfix_text_fixed)
    public String QUOTE_POSTFIX_TEXT_FIXED;
    @BindString(R.string.booking_screen_quote_postfix_text_estimated)
    public String QUOTE_POSTFIX_TEXT_ESTIMATED;
    @BindString(R.string.booking_screen_destination_text_default)
    public String DESTINATION_DEFAULT_TEXT;
    /**
     * Quote state read by updateUI. A value of 0 means no quote and hides the text. A negative
     * value such as -1 means a quote-only request is in flight and shows a pulsing "calculating"
     * text. A positive value is the price. It is saved and restored across recreation.
     */
    public double mQuote;
    @BindString(R.string.booking_screen_unable_to_change_arrival_time)
    String CANNOT_CHANGE_TIME;
    private GetPaymentMethodsContent mPaymentMethod;
    /**
     * The last getPaymentMethodType value drawn by updatePaymentDetails; it chooses the switch
     * branch for the payment row and is -1 until a method is drawn.
     */
    private int mPaymentMethodType = -1;
    private Address mPickupAddress;
    private ETADetails mAverageETADetails;
    private int mVehicleSpecification;
    private NoCarsAvailableFragment mNoCarsAvailableFragment;
    /**
     * Set by handleSearchBestOfferConfirm. The HANDLE_NEXT_SCREEN branch of updateUI opens the
     * confirmation screen with its content when no 3-D Secure booking is held.
     */
    private GetAppBestOfferConfirm mAppBestOfferConfirmPayload = null;
    /**
     * Booking passed back after 3-D Secure. When it is set, it takes priority over the confirm
     * payload for the confirmation screen.
     */
    private BookingContent mThreeDSecureBooking = null;
    private Address mDestinationAddress;
    /**
     * Null means ASAP. onCreate resets it to null, onViewCreated sets it for flight pickups and
     * handlePickupDateUpdated sets it from the picker, so a chosen date does not survive
     * recreation.
     */
    private Calendar mPickupDate;
    private boolean mPickupASAP = true;
    /**
     * Guards updatePaymentDetails, so the bound views are only written between onViewCreated and
     * onDestroyView.
     */
    private boolean onViewCreated = false;
    private FlightDetails mFlightDetails;
    /**
     * Average ETA from handleVehicleAverageETA; presentNoCarsAvailableScreen forwards it to the
     * overlay as its "eta" argument.
     */
    private int mEta = ETA_DEFAULT_INITIALISED;
    private int mEtaAdvertised = ETA_DEFAULT_INITIALISED;
    private int mReturnedOfferId;
    private String mPromotionCode;
    private String mDriverNote;
    /**
     * Security input of the last submitted booking, kept so that handleRetryBooking can resend
     * without prompting again.
     */
    private String mSecurityCheck = "";
    /**
     * Published ETA from the arguments; getPublishedETA falls back to it when route_eta is not
     * positive.
     */
    private int mPublishedETA = -1;
    /**
     * Latest vehicle markers event. getPublishedETA takes the average ETA from it and
     * updateRouteETA takes the route ETA.
     */
    private EVENT_VEHICLE_MARKERS_AVAILABLE markers = null;
    /**
     * Device data delivered by handleGetVZeroDeviceData after onViewCreated requests it; it stays
     * null until then and is sent as it stands with each best-offer request.
     */
    private String mVZeroDeviceData = null;
    /**
     * Map padding posted from onGlobalLayout; only the top and bottom values are ever recomputed,
     * so left and right stay 0.
     */
    private int mPaddingLeft = 0, mPaddingTop = 0, mPaddingRight = 0, mPaddingBottom = 0;
    /**
     * Set when the user accepts the loyalty prompt. It skips the card security prompt, is sent
     * with the request and is cleared by every back press.
     */
    private boolean loyaltyApplied = false;
    /**
     * Set once in onCreate, true only in a national app when the pickup lies outside the local
     * zone. It switches the quote to the pre-auth price, forces a destination, blocks promotions
     * and pushes pickups at least 30 minutes ahead.
     */
    private boolean isNationalBooking = false;
    /**
     * Full payment method list from the bus; the loyalty prompt needs it to look for card and
     * non-card methods.
     */
    private GetPaymentMethodsResult paymentMethods = null;
    /**
     * Route ETA set by updateRouteETA, 0 until markers arrive. A positive value overrides the
     * published ETA; a negative value makes a near-term booking ASAP instead of Now.
     */
    private long route_eta = 0;
    /**
     * Balance from the loyalty transactions response, stored only when it is above zero, so it
     * stays 0 otherwise.
     */
    private double mLoyaltyBalance = 0;
    /**
     * Cleared after the first Place Booking press, when the balance is not positive, or when an
     * upcoming booking already uses loyalty, so the prompt is offered at most once per screen
     * instance.
     */
    private boolean mShouldShowLoyaltyPopUp = true;
    public String mQuoteCurrency;
    /**
     * ESTIMATED selects the estimated postfix text after the price; any other value, including
     * null, selects the fixed postfix.
     */
    public SearchBestOfferPapp3Content.PricingMethod mPricingMethod;

    /**
     * Pending action for updateUI. It is reset to NORMAL only when updateUI runs while resumed, so
     * an action set while paused waits until onResume calls updateUI.
     */
    UI_STATE mUIState = UI_STATE.NORMAL;
    /**
     * Handler bound to the thread that creates the fragment; it reacts only to
     * BOOKING_PROCESS_TIMEOUT messages.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Runs 45 s after resetUITimer unless onBackKeyPressed or onDestroy clears it first.
            // It removes the overlay through updateUI, then reports the timeout and dismisses the
            // waiting screen.
            if (msg.what == BOOKING_PROCESS_TIMEOUT) {
                mUIState = UI_STATE.REMOVE_CHILD_FRAGMENT;
                updateUI();
                timeoutBookingProcess();
            }
        }
    };

    /**
     * Expects mNoCarsAvailableFragment to hold the overlay added by presentNoCarsAvailableScreen;
     * each caller reaches this through the REMOVE_CHILD_FRAGMENT state.
     */
    private void removeChildFragment() {
        getChildFragmentManager().beginTransaction().remove(mNoCarsAvailableFragment).commit();
    }

    /**
     * Builds and displays the no cars available screen.
     */
    private void presentNoCarsAvailableScreen() {
        // Get the parameters for this screen.
        Bundle args = new Bundle(getParameters());

        // The overlay gets the base parameters plus the latest average ETA, which is -1 if none
        // has arrived.
        args.putInt("eta", mEta);

        // "prebook" is only added when a pickup date is chosen; for an ASAP pickup the key is
        // absent rather than false.
        if (mPickupDate != null) {
            args.putBoolean("prebook", true);
        }

        // Create the screen.
        mNoCarsAvailableFragment = new NoCarsAvailableFragment();

        // Pass the parameters to this screen.
        mNoCarsAvailableFragment.setArguments(args);

        // overlay no car available fragment over Booking Fragment on child fragment manager
        getChildFragmentManager().beginTransaction().add(R.id.noCarsAvailable, mNoCarsAvailableFragment).commit();
    }

    /**
     * @param view Called when one of the items on this screen is clicked.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @OnClick({R.id.bttPickupDate, R.id.bttAddButtonIcon, R.id.bttSelectPaymentMethod, R.id.bttPlaceBooking,
            R.id.bttPromotions, R.id.bttEditAddressNote, R.id.bttNotesButton})
    public void onClickHandler(View view) {
        // Each navigation case runs animateAway first, and its end listener opens the target
        // screen, so the next screen starts only after both frames have slid out.
        switch (view.getId()) {
            // Handle screen navigation
            case R.id.bttPickupDate:
                // A flight pickup time is arrival plus the margin set in onViewCreated, so the
                // picker is replaced by an information dialog with the flight title and OK button.
                if (mFlightDetails == null) {
                    animateAway(STARTED_VIA.OTHER, new START_METHOD() {
                        @Override
                        public void start() {
                            // The picker receives the current date, null for ASAP, and the
                            // negation of isNationalBooking as its flag.
                            mPresentationController.showSelectPickupDate(mPickupDate, !isNationalBooking);
                        }
                    });
                } else {
                    new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.booking_screen_flight_pickup_dialogue_title,
                            R.string.booking_screen_unable_to_change_arrival_time,
                            R.string.booking_screen_dialogue_ok,
                            CustomMessageDialogFragment.DIALOG_PURPOSE.INFORMATION);
                }
                break;
            // The destination screen is seeded with the pickup address; its result returns through
            // handleDestinationAddressUpdated.
            case R.id.bttAddButtonIcon:
                animateAway(STARTED_VIA.OTHER, new START_METHOD() {
                    @Override
                    public void start() {
                        mPresentationController.showAddDestinationScreen(mPickupAddress);
                    }
                });

                break;
            // The edit-address and notes buttons both open the driver notes screen with the
            // current note; the new note returns through handleDriverNoteAvailable.
            case R.id.bttEditAddressNote:
            case R.id.bttNotesButton:
                animateAway(STARTED_VIA.OTHER, new START_METHOD() {
                    @Override
                    public void start() {
                        mPresentationController.showDriverNotesScreen(mDriverNote);
                    }
                });
                break;
            case R.id.bttSelectPaymentMethod:
                animateAway(STARTED_VIA.OTHER, new START_METHOD() {
                    @Override
                    public void start() {
                        // The payment selection screen receives the national flag and whether
                        // loyalty is applied; its choice returns through
                        // handlePaymentMethodSelected.
                        mPresentationController.showSelectPaymentMethod(true, isNationalBooking, loyaltyApplied);
                    }
                });
                break;
            case R.id.bttPromotions:
                // With loyalty enabled this button opens the loyalty screen, and updateUI relabels
                // it to match. Otherwise national bookings get an information dialog and the rest
                // open promotions with the current code.
                if (Prefs.getInstance(getContext()).useLoyalty()) {
                    animateAway(STARTED_VIA.OTHER, new START_METHOD() {
                        @Override
                        public void start() {
                            mPresentationController.showLoyaltyScreen();
                        }
                    });
                } else {
                    if (isNationalBooking) {
                        // Promotions are not available for national bookings
                        new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.booking_details_screen_title,
                                R.string.booking_screen_promotions_unavailable_message,
                                R.string.booking_screen_dialogue_box_close,
                                CustomMessageDialogFragment.DIALOG_PURPOSE.INFORMATION);
                    } else {
                        animateAway(STARTED_VIA.OTHER, new START_METHOD() {
                            @Override
                            public void start() {
                                mPresentationController.showPromotionsScreen(mPromotionCode);
                            }
                        });
                    }
                }
                break;
            case R.id.bttPlaceBooking:
                // All placement goes through handlePlaceBookingPressed, so that the loyalty offer
                // can come before any security prompt.
                handlePlaceBookingPressed();
                break;
        }
    }

    /**
     * Offers loyalty first when shouldShowLoyaltyPopUp allows it. Both answers then call
     * placeBooking with an empty security string, so the card security prompt can still follow if
     * it is needed.
     */
    private void handlePlaceBookingPressed() {
        if (shouldShowLoyaltyPopUp()) {
            new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.loyalty_apply_title,
                    R.string.loyalty_apply_message,
                    R.string.yes,
                    R.string.no,
                    CustomMessageDialogFragment.DIALOG_STYLE.TWO_BUTTON,
                    CustomMessageDialogFragment.DIALOG_PURPOSE.INFORMATION,
                    false,
                    false,
                    -1,
                    new CustomMessageDialogFragment.OnConfirmListener() {
                        @Override
                        public void onConfirm(String input) {
                            // loyaltyApplied is set before placeBooking, which then skips the CV2
                            // or password prompt for this booking.
                            loyaltyApplied = true;

                            // Loyalty needs a card method: a non-card selection is replaced by the
                            // first card method in the list, and kept as it is if the list has
                            // none.
                            if (!mPaymentMethod.isCardPaymentType()) {
                                // If they have pressed yes AND they have selected a non
                                // card payment method, then default to the first card
                                // payment method
                                GetPaymentMethodsContent cardMethod = null;
                                for (GetPaymentMethodsContent method : paymentMethods.content) {
                                    if (method.isCardPaymentType()) {
                                        cardMethod = method;
                                        break;
                                    }
                                }
                                if (cardMethod != null) {
                                    mPaymentMethod = cardMethod;
                                }
                            }
                            placeBooking("");
                        }
                    }, new CustomMessageDialogFragment.OnCancelListener() {
                        @Override
                        public void onCancel() {
                            // Declining still places the booking, with loyaltyApplied left
                            // unchanged.
                            placeBooking("");
                        }
                    });
        } else {
            placeBooking("");
        }
        // Runs as soon as the dialog is raised, not when it is answered, so pressing again never
        // re-offers loyalty.
        mShouldShowLoyaltyPopUp = false;
    }

    /**
     * True only when loyalty is enabled, the booking is local, the balance covers the quote and a
     * non-card method exists to move away from.
     */
    private boolean shouldShowLoyaltyPopUp() {
        // Should not show the pop up twice,
        // If the booking is national,
        // If the loyalty balance is lower than the quote
        // If the loyalty isn't enabled
        // If there is no quote
        if (!mShouldShowLoyaltyPopUp || paymentMethods == null || isNationalBooking || mLoyaltyBalance < mQuote || !Prefs.getInstance(getContext()).useLoyalty() || mQuote == 0) {
            // Example: a balance of 12.00 against a quote of 15.00 returns false here, as does a
            // quote of 0 or a second press.
            return false;
        }
        // Check if there is a non card payment method
        GetPaymentMethodsContent cardMethod = null;
        // Despite its name, cardMethod here holds the first non-card method, and the prompt is
        // shown only if one exists.
        for (GetPaymentMethodsContent method : paymentMethods.content) {
            if (!method.isCardPaymentType()) {
                cardMethod = method;
                break;
            }
        }
        return cardMethod != null;
    }

    /**
     * Called when the booking is placed.
     */
    public void placeBooking(String inSecurityCheck) {
        // Whether or not a destination address is still required
        boolean bCheckDestinationAddress;

        // Cache Boolean check
        boolean bIsCardPaymentType = mPaymentMethod != null && mPaymentMethod.getPaymentType() == GetPaymentMethods.PaymentType.CREDIT_CARD;
        // These settings flags, together with the national flag and the card payment type, decide
        // whether a destination is required.
        boolean bForceDestination = Settings.getInstance().isForceDestination();
        boolean bForceDestinationForCreditCard = Settings.getInstance().isForceDestinationForCreditCard();

        // Example: a credit card payment with force-destination-for-credit-card on and no
        // destination sets the flag, and placeBooking stops with the destination-required dialog;
        // adding a destination clears it.
        if (mDestinationAddress == null
                && (isNationalBooking || bForceDestination || (bIsCardPaymentType && bForceDestinationForCreditCard))) {
            bCheckDestinationAddress = true;
        } else {
            bCheckDestinationAddress = false;
        }

        // Credit card security check
        Utility.CreditCardSecurityType ccSecType = Settings.getInstance().getTranslatedSettings().getCreditCardSecurityCheck();
        // Cleared before the checks, so a booking that they stop leaves no earlier security value
        // for a retry.
        mSecurityCheck = "";

        // Check for invalid payment method
        if (mPaymentMethod == null || mPaymentMethod.getPaymentType() == GetPaymentMethods.PaymentType.INVALID) {
            new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.booking_details_screen_title,
                    R.string.booking_screen_invalid_payment,
                    R.string.booking_screen_dialogue_box_close,
                    CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING);

            return;
        }

        // Check for destination address
        if (bCheckDestinationAddress) {
            new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.booking_screen_destination_required_title,
                    R.string.booking_screen_destination_required_subtitle,
                    R.string.booking_screen_dialogue_box_close,
                    CustomMessageDialogFragment.DIALOG_PURPOSE.INFORMATION);

            return;
        }
        // Do CV2 and password checks
        else if (bIsCardPaymentType && ccSecType != Utility.CreditCardSecurityType.None &&
                (inSecurityCheck == null || inSecurityCheck.equals("")) && !loyaltyApplied) {

            // Show a prompt to the user that asks them to enter their details.
            final Utility.CreditCardSecurityType security = ccSecType;
            // Determine the prompt message from the security check type.
            int unlockedMessage = (security == Utility.CreditCardSecurityType.CV2) ? R.string.booking_screen_enter_cv2_title : R.string.booking_screen_enter_password_title;

            // The prompt appears only for card payments, with a security type configured, no input
            // given yet and loyalty not applied. Its masked input field uses the CV2 or password
            // placeholder, and confirming re-enters placeBooking with the typed value, which then
            // reaches the final branch.
            new EVENT_UI_SHOW_MESSAGE_DIALOG(getString(unlockedMessage),
                    "",
                    getString(R.string.booking_screen_dialogue_ok),
                    getString(R.string.booking_screen_dialogue_cancel),
                    CustomMessageDialogFragment.DIALOG_STYLE.TWO_BUTTON,
                    CustomMessageDialogFragment.DIALOG_PURPOSE.QUESTION,
                    true,                                                                      // Display a text input field
                    true,                                                                      // Hide the contents of the text field.
                    (ccSecType == Utility.CreditCardSecurityType.CV2) ? getString(R.string.booking_screen_security_placeholder_cv2) : getString(R.string.booking_screen_security_placeholder_password),
                    new CustomMessageDialogFragment.OnConfirmListener() {
                        @Override
                        public void onConfirm(String inputValue) {
                            // An empty entry does nothing and leaves the user on the booking
                            // screen.
                            if (!inputValue.equals("")) {
                                // Check if password is valid
                                if (security == Utility.CreditCardSecurityType.PASSWORD) {
                                    // Get password
                                    String userPassword = Prefs.getInstance(ApplicationInstance.getContext()).getAutoLoginPassword();
                                    // Check if password is correct
                                    String hashedPassword = Utility.getMD5String(inputValue);
                                    // In password mode the stored auto-login value is compared
                                    // with the MD5 string of the input. On a mismatch the waiting
                                    // screen is shown, then 600 ms later it is dismissed and an
                                    // invalid password dialog appears.
                                    if (userPassword.equals(hashedPassword)) {
                                        // Place Booking passing input value
                                        placeBooking(inputValue);
                                    } else {
                                        // Password invalid, notify the user
                                        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW);
                                        // Set a delay to the dialog display in order to handle gracefully the transition hide/show progress dialog.
                                        mBookingScreenView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
                                                new EVENT_UI_SHOW_MESSAGE_DIALOG(getString(R.string.invalid_password),
                                                        "",
                                                        getString(R.string.change_password_dialogue_ok),
                                                        CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING);
                                            }
                                        }, 600);
                                    }
                                } else {
                                    // Place Booking passing input value
                                    placeBooking(inputValue);
                                }
                            }
                        }
                    }, null);
        } else {
            // Kept so that handleRetryBooking can resend with the same value.
            mSecurityCheck = inSecurityCheck;
            // Order matters: send the request, cover the screen with the no-cars overlay, then
            // start the 45 s timer that removes the overlay if no reply comes.
            doPlaceBooking(inSecurityCheck, false, false);
            presentNoCarsAvailableScreen();
            resetUITimer();
        }
    }

    /**
     * Sends a request to the server to place a booking.
     *
     * @param inSecurityCheck Text input by the user for credit card validation.
     * @param inIsRetry       For NA returns whether user decided to re-try to place the booking or not.
     * @param isQuoteOnly     Manage a request used only for retrieving the quote data.
     */
    public void doPlaceBooking(String inSecurityCheck, boolean inIsRetry, boolean isQuoteOnly) {
        // Example: a pickup 10 minutes away, route_eta 0, first attempt and a local booking
        // produce only the Now bit.
        int bookingTypeAsInt = getBookingTypeOrdinal(inIsRetry);
        String deviceData = mVZeroDeviceData;
        // In case of a national ASAP booking (not "Now") show the dialog "no cars available in this area".
        if (Settings.getInstance().getTranslatedSettings().isNationalApp() &&
                isNationalBooking &&
                ((BookingType.ASAP.ordinal() & bookingTypeAsInt) != 0) &&
                ((BookingType.Now.ordinal() & bookingTypeAsInt) == 0)) {
            // National ASAP without Now happens for a near-term national pickup when route_eta is
            // negative or on a retry. No request is sent, the quote is cleared and any overlay is
            // removed.
            new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.nocarsavailable_screen_no_cars,
                    R.string.nocarsavailable_national_zone,
                    R.string.booking_screen_dialogue_box_close,
                    CustomMessageDialogFragment.DIALOG_PURPOSE.INFORMATION);
            mQuote = 0;
            // A quote-only call may run with no overlay present, hence the null check; clearing
            // the field stops a second removal.
            if (mNoCarsAvailableFragment != null) {
                getChildFragmentManager().beginTransaction().remove(mNoCarsAvailableFragment).commit();
                mNoCarsAvailableFragment = null;
            }
            updateUI();
        } else {
            // Real bookings are logged to analytics with a readable type; quote-only calls instead
            // switch the quote to the calculating state.
            if (!isQuoteOnly) {
                String bookingTypeString = "";
                boolean preBook = true;
                String stringSeparator = "";
                // Builds the label from the type bits joined by " | ". Example: Now and National
                // give "Now | National"; National alone counts as a pre-booking and gives
                // "National | Pre-book".
                if ((BookingType.Now.ordinal() & bookingTypeAsInt) != 0) {
                    bookingTypeString += "Now";
                    preBook = false;
                    stringSeparator = " | ";
                }
                if ((BookingType.ASAP.ordinal() & bookingTypeAsInt) != 0) {
                    bookingTypeString += stringSeparator + "ASAP";
                    preBook = false;
                    stringSeparator = " | ";
                }
                if ((BookingType.National.ordinal() & bookingTypeAsInt) != 0) {
                    bookingTypeString += stringSeparator + "National";
                    stringSeparator = " | ";
                }
                if (preBook) {
                    bookingTypeString += stringSeparator + "Pre-book";
                }

                Answers.getInstance().logCustom(new CustomEvent(PLACE_BOOKING_EVENT)
                        .putCustomAttribute(ANSWERS_BOOKING_TYPE, bookingTypeString)
                        .putCustomAttribute(ANSWERS_HAS_DESTINATION, mDestinationAddress != null ? "TRUE" : "FALSE"));
            } else {
                // The negative quote makes updateUI show the pulsing calculating text until
                // handleSearchBestOfferResponse stores the result.
                mQuote = -1; //show dots
                updateUI();
            }

            // The combined bits are mapped back to a single enum value, and a combination that
            // matches no ordinal becomes PreBook.
            BookingType bookingType = getBookingType(bookingTypeAsInt);
            // One request serves both quotes and bookings, and isQuoteOnly tells them apart.
            // Quotes come back through handleSearchBestOfferResponse, bookings through the confirm
            // or confirm-error handlers.
            ServiceAPI.sendGetBestOfferRequest(mPickupAddress, mDestinationAddress, getPickupAddressFirstlineAsString(), mPickupDate, bookingType,
                    mDriverNote, mPromotionCode, mPaymentMethod, mVehicleSpecification,
                    mAverageETADetails, getPublishedETA(), (int) route_eta, inSecurityCheck, mFlightDetails, loyaltyApplied, deviceData, isQuoteOnly);
        }
    }

    /**
     * Return the lowest advertised ETA from this request.
     *
     * @return The published ETA.
     */
    public int getPublishedETA() {
        // Starts from route_eta when it is positive, otherwise from the published ETA, then lowers
        // it to the markers' average ETA when that is smaller. Example: route_eta 0, published 8
        // and average 5 give 5; route_eta 4 with average 5 gives 4.
        int i = (route_eta > 0) ? (int) route_eta : mPublishedETA;
        if (markers != null) {
            if (markers.getVehicleSpecificationList() != null) {
                if (markers.getVehicleSpecificationList().getAverageETA() < i) {
                    i = markers.getVehicleSpecificationList().getAverageETA();
                }
            }

        }
        return i;
    }

    /**
     * The type bits are combined by OR on enum ordinals, so the result depends on BookingType
     * ordinals acting as flags.
     */
    private int getBookingTypeOrdinal(boolean inIsRetry) {
        int bookingTypeAsInt = 0;
        // A near-term pickup is Now when route_eta is zero or more and this is not a retry, and
        // ASAP otherwise. Later pickups set no time bit, which means pre-book.
        if (getTimeOffsetInMinutes(mPickupDate) < NOW_ASAP_OFFSET_TIME) {
            if (route_eta >= 0 && !inIsRetry) {
                bookingTypeAsInt |= BookingType.Now.ordinal();
            } else {
                bookingTypeAsInt |= BookingType.ASAP.ordinal();
            }
        }
        // The national bit is added whatever the pickup time.
        if (isNationalBooking) {
            bookingTypeAsInt |= BookingType.National.ordinal();
        }
        Debug.info(String.format("BOOKING_TYPE: %d", bookingTypeAsInt));
        return bookingTypeAsInt;
    }

    /**
     * Cancels a current booking process after some time if the system does not respond
     */
    public void timeoutBookingProcess() {
        // Reached from the handler, the confirm-error handler and a back press during a booking;
        // it reports the timeout and hides the waiting screen.
        ServiceAPI.sendUIBookingProcessTimeoutRequest();
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
    }

    /**
     * Called when the system is about to save the Activity's state.
     *
     * @param outState The bundle within which the state is to be saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Debug.info();
        // Only the destination, payment method and quote are saved; the rest is rebuilt from the
        // arguments or from later events.
        outState.putParcelable(DESTINATION_ADDRESS_KEY, mDestinationAddress);
        outState.putParcelable(PAYMENT_METHOD_KEY, mPaymentMethod);
        outState.putDouble(QUOTE_KEY, mQuote);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Debug.info();
        setBusRegisterBackgroundEvents(true);
        super.onCreate(savedInstanceState);

        // Restore the saved state.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(DESTINATION_ADDRESS_KEY)) {
                mDestinationAddress = savedInstanceState.getParcelable(DESTINATION_ADDRESS_KEY);
            }

            if (savedInstanceState.containsKey(PAYMENT_METHOD_KEY)) {
                mPaymentMethod = savedInstanceState.getParcelable(PAYMENT_METHOD_KEY);
            }

            if (savedInstanceState.containsKey(QUOTE_KEY)) {
                mQuote = savedInstanceState.getDouble(QUOTE_KEY);
            }
        }

        // Requires the arguments built by show. The pickup address must be non-null, because
        // isPickupInLocalZone and the map setup read its coordinates.
        Bundle args = getArguments();

        mPickupAddress = args.getParcelable(PICKUP_ADDRESS);
        mVehicleSpecification = args.getInt(VEHICLE_SPECIFICATION);
        mAverageETADetails = args.getParcelable(AVERAGE_ETA_DETAILS);
        // A positive route_eta takes precedence here; otherwise the published ETA comes from the
        // arguments.
        mPublishedETA = mPublishedETA = (route_eta > 0) ? (int) route_eta : args.getInt(PUBLISHED_ETA);
        mFlightDetails = args.getParcelable(FLIGHT_DETAILS);

        // Every creation starts as ASAP; onViewCreated then sets a date only for flight pickups.
        mPickupDate = null;

        // Set the flag to indicate if this is a national booking.
        isNationalBooking = Settings.getInstance().getTranslatedSettings().isNationalApp() && !isPickupInLocalZone();

        // Check is the national booking check is needed
        if (paymentMethods != null && isNationalBooking) {
            // When a list has already arrived and the booking is national, the current method is
            // chosen again under the national rules.
            updateAvailablePaymentMethods(paymentMethods);
            Debug.info(String.format("PaymentMethods: OnCreate; Selected: %s", mPaymentMethod.getPaymentType()));
        }

        Debug.warn(String.format("isNationalBooking = %s", isNationalBooking));

        // Make sure the location client is initialised
        LocationClient.getInstance();
    }

    private boolean isPickupInLocalZone() {
        // The local-zone test on the pickup coordinates is the only input to the national flag
        // besides the app setting.
        LatLng pickupPosition = new LatLng(mPickupAddress.getLatitude(), mPickupAddress.getLongitude());
        return LocationClient.getInstance().isInLocalZone(pickupPosition);
    }

    @Override
    public void onResume() {
        Debug.info();
        super.onResume();

        // Each resume asks for loyalty transactions. The reply goes to
        // handleRetrieveLoyaltyBalance, which may in turn request the booking list.
        ServiceAPI.getLoyaltyCardTransactions(new Date(), 0, 0);
        // Also applies any action that was queued in mUIState while the fragment was paused.
        updateUI();
    }

    @Override
    public void onDestroy() {
        // The waiting screen is dismissed and pending timeout messages are dropped, so no timeout
        // runs against a destroyed fragment.
        Debug.info();

        // Release the waiting screen
        new EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);

        // Clear all the handler messages
        mHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    private void animateIn() {
        Debug.info();

        // Slides the top and bottom frames in over 300 ms; onViewCreated posts this call through
        // the view.
        new AnimationBuilder()
                .with(mBookingScreenView)
                .animateIn(
                        ANIMATION_DURATION_MS,
                        mBookingScreenTopFrame,
                        mBookingScreenBottomFrame)
                .perform();
    }

    private void animateAway(final STARTED_VIA startedVia, final START_METHOD startMethod) {
        Debug.info();

        // The map route is hidden before the frames slide away.
        new EVENT_UI_HIDE_ROUTE();

        new AnimationBuilder()
                .with(mBookingScreenView)
                .animateAway(
                        ANIMATION_DURATION_MS,
                        mBookingScreenTopFrame,
                        mBookingScreenBottomFrame)
                .animateAwayBottomListener(new AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Debug.info();

                        // Back-button exits pass a null START_METHOD, so the callback runs only
                        // for OTHER.
                        if (startedVia == STARTED_VIA.OTHER) {
                            startMethod.start();
                        }

                        // A back press sets the manual pop flag, so the fragment is popped by tag
                        // once the animation ends.
                        if (mPresentationController.isManualPopBackStack()) {
                            mPresentationController.remotePopBackstack(FRAGMENT_TAG);
                        }
                    }
                })
                .perform();
    }

    @Override
    public void onBackKeyPressed() {
        Debug.info();

        // With no waiting screen, back animates the screen away and pops it. While a booking is in
        // progress, back instead drops the timer, reports the timeout and dismisses the waiting
        // screen.
        if (mPresentationController.getProgressWaitingScreenStatus() == EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS) {
            if (isVisible()) {
                mPresentationController.setManualPopBackStack();
                animateAway(STARTED_VIA.STARTED_VIA_BACKBUTTON, null);
            }
        } else {
            mHandler.removeCallbacksAndMessages(null);
            timeoutBookingProcess();
            mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
            mPresentationController.setManualPopBackStack();
        }

        // Loyalty must be accepted again after any back press.
        loyaltyApplied = false;
    }

    /**
     * Returns the first address line, or "" for a null address.
     */
    public String getAddressAsString(Address address) {
        String addressString = "";
        if (address != null) {
            addressString = address.getAddressLine(0);
        }
        return addressString;
    }

    private String getPickupAddressFirstlineAsString() {
        return getAddressAsString(mPickupAddress);
    }

    private String getDestinationAddressFirstlineAsString() {
        return getAddressAsString(mDestinationAddress);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Debug.info();
        requestVZeroDeviceData();

        // Cache the first line of the destination address
        String destinationAddressFirstlineAsString = getDestinationAddressFirstlineAsString();

        // Display the destination and pickup addresses.
        mTxtPickupAddress.setText(getPickupAddressFirstlineAsString());
        // A null or empty first line shows the default destination prompt instead.
        if (destinationAddressFirstlineAsString != null && !destinationAddressFirstlineAsString.isEmpty()) {
            mTxtDestinationAddress.setText(destinationAddressFirstlineAsString);
        } else {
            mTxtDestinationAddress.setText(DESTINATION_DEFAULT_TEXT);
        }

        // Display the flight details.
        if (mFlightDetails != null) {
            // A flight pickup defaults to arrival plus 30 minutes; for example an arrival at 14:10
            // gives a pickup at 14:40.
            mPickupDate = Calendar.getInstance();
            mPickupDate.setTime(Utility.getDateFromString(mFlightDetails.arrivalDate, false));
            // Add a 30 minute safety margin in the pickup time by default.
            mPickupDate.add(Calendar.MINUTE, 30);
        }

        // Posted, so the entry animation starts after this method has finished setting up the
        // views.
        view.post(new Runnable() {
            @Override
            public void run() {
                animateIn();
            }
        });

        // Display the pickup date
        if (mPickupDate == null) {
            mTxtPickupDate.setText(getString(R.string.booking_screen_button_text_pickup_date));
        } else {
            // Formats the pickup relative to now with day resolution and switches to an absolute
            // date with weekday beyond one week.
            String time = DateUtils.getRelativeDateTimeString(getContext(), mPickupDate.getTimeInMillis(), DateUtils.DAY_IN_MILLIS, DateUtils.WEEK_IN_MILLIS,
                    DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY).toString();
            DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
            df = DateFormat.getTimeInstance(DateFormat.SHORT);
            mTxtPickupDate.setText(String.format("%s", time));
        }

        // Update the title of the screen.
        new EVENT_SET_ACTION_BAR_TITLE(SCREEN_TITLE);

        // Register to the ViewTree Observer in order to compute right
        // margin for the map after the view inflated
        mBookingScreenTopFrame.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Both views report layout changes to onGlobalLayout, which recomputes the map padding;
        // onDestroyView removes both registrations.
        mBookingScreenFooter.getViewTreeObserver().addOnGlobalLayoutListener(this);

        // Create and display the map screen, if not already done.
        if (getChildFragmentManager().findFragmentById(R.id.booking_map) == null) {
            // Build and display the booking map screen.
            BookingMapFragment bookingMapFragment = new BookingMapFragment();

            // Pass the parameters to the next screen.
            Bundle args = new Bundle();
            // The map is added only when none exists, so a recreated view keeps the existing map
            // fragment; a new one is centred on the pickup coordinates.
            args.putDouble("MAP_LATITUDE", mPickupAddress.getLatitude());
            args.putDouble("MAP_LONGITUDE", mPickupAddress.getLongitude());
            bookingMapFragment.setArguments(args);

            getChildFragmentManager().beginTransaction().add(R.id.booking_map, bookingMapFragment).commit();
        }

        // Show the plane icon if the booking is being made for a flight pickup
        mIcoPlane.setVisibility(mFlightDetails == null ? View.GONE : View.VISIBLE);

        // Show the edit address button if address editing is allowed
        if (Settings.getInstance().getTranslatedSettings().isAllowAddressEdit()) {
            // Shown only when address editing is allowed; otherwise the layout's own visibility
            // stays.
            mBttEditAddressNote.setVisibility(View.VISIBLE);
        }

        // Computes route_eta now in case markers arrived before the view existed.
        updateRouteETA();

        // From here on updatePaymentDetails may write to the bound views.
        onViewCreated = true;
    }

    @Override
    public void onGlobalLayout() {
        // Layout callbacks can arrive before the views are bound or after teardown.
        if (mBookingScreenBottomFrame == null || mBookingScreenTopFrame == null) {
            return;
        }

        // Top padding is the bottom edge of the top frame plus the marker height, so the pin
        // clears the frame; bottom padding is the footer height. Example: a frame bottom of 400 px
        // and a 60 px marker give 460.
        mPaddingTop = mBookingScreenTopFrame.getBottom() + getResources().getDimensionPixelSize(R.dimen.main_screen_map_marker_default_height);
        mPaddingBottom = mBookingScreenFooter.getHeight();

        // Move the map camera with the new values
        new EVENT_UI_UPDATE_MAP_PADDING(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom);
    }

    @Override
    public void onDestroyView() {
        Debug.info();

        onViewCreated = false;

        // Mirrors the registrations in onViewCreated, so detached views stop calling back.
        mBookingScreenTopFrame.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        mBookingScreenFooter.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        super.onDestroyView();
    }

    /**
     * Shows the Booking screen for the given pick-up address.
     *
     * @param inPickupAddress      The address of the pick-up from where the user wants to book a vehicle.
     * @param inDestinationAddress The address of the drop-off where the user wants to go to.
     * @param inVehicleSpecId      The vehicle specification ID.
     * @param inAverageETADetails  The advertised Average ETA.
     */
    public static void show(PresentationController inPresentationController,
                            Address inPickupAddress,
                            Address inDestinationAddress,
                            int inVehicleSpecId,
                            ETADetails inAverageETADetails,
                            int inPublishedETA,
                            FlightDetails inFlightDetails) {
        Debug.info("pickup BaseAddress: " + inPickupAddress + " Destination address first line = " + inDestinationAddress);

        // The fragment is built with its arguments and shown through the presentation controller,
        // which uses getFragmentTransaction.
        BaseFragment fragment = new BookingFragment();

        // Pass the parameters to the next screen.
        Bundle args = new Bundle(2);
        args.putParcelable(PICKUP_ADDRESS, inPickupAddress);
        args.putInt(VEHICLE_SPECIFICATION, inVehicleSpecId);
        args.putParcelable(AVERAGE_ETA_DETAILS, inAverageETADetails);
        args.putInt(PUBLISHED_ETA, inPublishedETA);
        args.putParcelable(FLIGHT_DETAILS, inFlightDetails);

        fragment.setArguments(args);

        // Focus the map on the pickup address
        if (inPickupAddress != null) {
            // Map focus on the pickup is requested before the screen is shown, and only when a
            // pickup address is given.
            new EVENT_MAP_NEW_LOCATION_FOCUS_REQUIRED(inPickupAddress);
        }

        inPresentationController.showFragment(fragment);
    }

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager inFragmentManager) {
        // Added to the back stack under FRAGMENT_TAG, the same tag that animateAway passes to
        // remotePopBackstack.
        return inFragmentManager.beginTransaction()
                .addToBackStack(FRAGMENT_TAG)
                .replace(R.id.fragment_container, this, FRAGMENT_TAG);
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager inFragmentManager) {
        Debug.info("popping the backstack...");
        // Removal is done by popping the back stack here; null means no separate transaction is
        // supplied.
        mPresentationController.popBackstack();

        return null;
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    private void resetPaymentUI() {
        mTxtDescription1.setVisibility(View.GONE);
        mTxtDescription2.setVisibility(View.GONE);
    }

    /**
     * The method is stored even without a view; drawing happens only once onViewCreated has run.
     */
    private void updatePaymentDetails(GetPaymentMethodsContent inPaymentMethod) {
        Debug.info();

        mPaymentMethod = inPaymentMethod;
        if (onViewCreated) {
            if (mPaymentMethod != null) {
                mPaymentMethodType = mPaymentMethod.getPaymentMethodType();

                // Display the payment method type
                resetPaymentUI();
                // Types 0 to 5 each draw into their own icon and description views; any other
                // value draws nothing after the descriptions are hidden.
                switch (mPaymentMethodType) {
                    case 0: {
                        String text = INVALID;

                        mTxtDescription2.setText(text);
                        mTxtDescription2.setVisibility(View.VISIBLE);

                        mTxtCardType2.setText(GetPaymentMethods.getPaymentMethodIcon(mPaymentMethod));
                        mTxtCardType2.setVisibility(View.VISIBLE);
                        break;
                    }

                    case 1: {
                        mTxtDescription2.setText(CASH);
                        mTxtDescription2.setVisibility(View.VISIBLE);

                        mTxtCardType2.setText(GetPaymentMethods.getPaymentMethodIcon(mPaymentMethod));
                        mTxtCardType2.setVisibility(View.VISIBLE);
                        break;
                    }

                    case 2: {
                        if (mPaymentMethod.creditCardData != null) {
                            // Type 2 shows a masked number built by getCreditCardLastFour from 8
                            // and the last four digits, only when card data exists.
                            String strStars = Utility.getCreditCardLastFour(8, mPaymentMethod.creditCardData.creditCardLastFour);
                            mTxtDescription1.setText(strStars);
                            mTxtDescription1.setVisibility(View.VISIBLE);
                        }

                        mIconWebFontCardType.setText(GetPaymentMethods.getPaymentMethodIcon(mPaymentMethod));
                        mIconWebFontCardType.setVisibility(View.VISIBLE);
                        break;
                    }

                    case 3: {
                        // Types 3, 4 and 5 show the method description, each with its icon in a
                        // different view.
                        String chargeToLabel = mPaymentMethod.description;
                        mIconWebFontCardType.setText(GetPaymentMethods.getPaymentMethodIcon(mPaymentMethod));
                        mIconWebFontCardType.setVisibility(View.VISIBLE);

                        mTxtDescription1.setText(chargeToLabel);
                        mTxtDescription1.setVisibility(View.VISIBLE);
                        break;
                    }

                    case 4: {
                        String accountCodeLabel = mPaymentMethod.description;
                        mIconMaterialCardType.setText(GetPaymentMethods.getPaymentMethodIcon(mPaymentMethod));
                        mIconMaterialCardType.setVisibility(View.VISIBLE);

                        mTxtDescription1.setText(accountCodeLabel);
                        mTxtDescription1.setVisibility(View.VISIBLE);
                        break;
                    }

                    case 5: {
                        String accountCodeLabel = mPaymentMethod.description;
                        mTxtCardType.setText(GetPaymentMethods.getPaymentMethodIcon(mPaymentMethod));
                        mTxtCardType.setVisibility(View.VISIBLE);

                        mTxtDescription1.setText(accountCodeLabel);
                        mTxtDescription1.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Uses the absolute difference, so a past time counts too: 20 minutes ago gives 20. Minutes
     * are truncated: 14 min 59 s gives 14, under the 15-minute threshold.
     */
    private int getTimeOffsetInMinutes(Calendar calendar) {
        // If null is passed return it as ASAP time.
        if (calendar == null) {
            return 0;
        }

        Calendar now = Calendar.getInstance();

        long offsetTime = Math.abs(calendar.getTimeInMillis() - now.getTimeInMillis());
        return (int) (offsetTime / (60 * 1000));
    }

    /**
     * Linear search for the enum whose ordinal equals the combined bit value, with PreBook when
     * none matches.
     */
    private BookingType getBookingType(int ordinal) {
        // Default to Pre-Book
        BookingType bookingType = BookingType.PreBook;

        // We need to find a booking type with the same ordinal as selected ordinal value.
        BookingType allBookingTypes[] = BookingType.values();
        for (BookingType type : allBookingTypes) {
            if (type.ordinal() == ordinal) {
                bookingType = type;
                break;
            }
        }

        return bookingType;
    }

    /**
     * Quotes need a destination; without one nothing happens and the quote stays as it is. A
     * missing or invalid payment method clears the quote instead of requesting one.
     */
    private void searchOffers() {
        if (mDestinationAddress != null) {
            if (mPaymentMethod == null || mPaymentMethod.getPaymentType() == GetPaymentMethods.PaymentType.INVALID) {
                mQuote = 0;
                updateUI(); //show no quote
            } else {
                doPlaceBooking("", false, true);
            }
        }
    }

    private void updateUI() {
        // Nothing is drawn unless the fragment is resumed; onResume calls this again later.
        if (isResumed()) {
            switch (mUIState) {
                case HANDLE_NEXT_SCREEN:
                    // HANDLE_NEXT_SCREEN falls through into REMOVE_CHILD_FRAGMENT, so opening the
                    // confirmation also removes the overlay. It needs either a 3-D Secure booking
                    // or a confirm payload.
                    handleNextScreenFragmentIfPossible(mThreeDSecureBooking != null ? mThreeDSecureBooking : mAppBestOfferConfirmPayload.payload.content);
                case REMOVE_CHILD_FRAGMENT:
                    removeChildFragment();
                    break;
            }

            mUIState = UI_STATE.NORMAL;

            GetPaymentMethodsContent paymentMethod = mPaymentMethod;
            if (paymentMethod != null) {
                // A quote of 0 hides the text, a negative quote shows the calculating pulse, and a
                // positive quote shows the price when allowed.
                if (mQuote != 0.0) {
                    mQuoteTextView.setVisibility(View.VISIBLE);

                    if (mQuote > 0.0) {
                        boolean hasCardPaymentMethodIcon = false;
                        // The price is shown only when the method type appears in the configured
                        // list of ids, and each entry must be an integer string. Example: entries
                        // "2" and "3" with a type 2 card show the price; type 1 hides it.
                        for (String paymentMethodId : Settings.getInstance().getTranslatedSettings().getShowBookingQuotes()) {
                            int id = Integer.parseInt(paymentMethodId);
                            if (hasCardPaymentMethodIcon || id == paymentMethod.getPaymentMethodType()) {
                                // The quote is shown for this payment method type
                                hasCardPaymentMethodIcon = true;
                            }
                        }
                        if (hasCardPaymentMethodIcon) {
                            // The price is formatted as a float with its currency, followed by the
                            // estimated or fixed postfix; clearAnimation stops the calculating
                            // pulse.
                            mQuoteTextView.setText(Utility.getFormattedPrice(mQuoteCurrency, (float) mQuote)
                                    + " " + (mPricingMethod == SearchBestOfferPapp3Content.PricingMethod.ESTIMATED ? QUOTE_POSTFIX_TEXT_ESTIMATED : QUOTE_POSTFIX_TEXT_FIXED));
                            mQuoteTextView.clearAnimation();
                        } else {
                            mQuoteTextView.setVisibility(View.GONE);
                        }

                    } else {
                        // Show 'calculating the price' while the quote is being requested
                        mQuoteTextView.setText(getString(R.string.booking_screen_calculating_price));
                        // Fades from 1 to 0 and back every 500 ms with no end, until a price or a
                        // hide replaces it.
                        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f); // fade out and in
                        anim.setRepeatMode(Animation.REVERSE);
                        anim.setDuration(500);
                        anim.setRepeatCount(Animation.INFINITE);
                        mQuoteTextView.startAnimation(anim);
                    }
                } else {
                    mQuoteTextView.setVisibility(View.GONE);
                }

                // The payment row is redrawn on every resumed update, whatever the quote state.
                updatePaymentDetails(paymentMethod);
            }

            // Loyalty mode relabels the promotions button with a star icon and the loyalty title.
            if (Prefs.getInstance(getContext()).useLoyalty()) {
                mBtnPromotions.setText(R.string.icon_ic_fa_star);
                mTxtPromotions.setText(R.string.loyalty_screen_title);
            }
            mBtnPromotions.setTextColor(ContextCompat.getColor(getContext(), R.color.booking_screen_bottom_frame_side_button_icons_colour));
        }
    }

    /**
     * Called when the user selects a new payment method via the SelectPaymentMethod screen.
     * <p/>
     * The user may have edited an existing payment method.
     *
     * @param inEvent Contains the payment method details.
     */
    @Subscribe
    public void handlePaymentMethodsUpdated(EVENT_PAYMENT_METHODS_UPDATED inEvent) {
        Debug.info();

        paymentMethods = inEvent.getPaymentMethodsResult();
        // Keeps the user's choice when the refreshed list still holds it; otherwise it picks the
        // current method under the national or local rules and redraws.
        if (mPaymentMethod == null || !isListed(inEvent.getPaymentMethods(), mPaymentMethod)) {
            mPaymentMethod = inEvent.getPaymentMethodsResult().getCurrentPaymentMethod(isNationalBooking);

            updateUI();
        }
    }

    /**
     * A refreshed list holds new objects, so the chosen method is looked up by its id and type.
     */
    private static boolean isListed(java.util.List<GetPaymentMethodsContent> methods, GetPaymentMethodsContent method) {
        // Matches on the paymentMethod field with equals; an entry with null on either side never
        // matches, so a selection without one is always replaced.
        for (GetPaymentMethodsContent listed : methods) {
            if (listed.paymentMethod != null && method.paymentMethod != null && listed.paymentMethod.equals(method.paymentMethod)) {
                return true;
            }
        }
        return false;
    }

    @Subscribe
    public void handlePaymentMethodSelected(EVENT_PAYMENT_METHOD_SELECTED event) {
        Debug.info();

        // A new method clears the quote and then asks for a new one; with a destination set, the
        // quote turns into the calculating state.
        mPaymentMethod = event.getSelectedPaymentMethod();
        mQuote = 0;
        searchOffers();
        updateUI();
    }

    /**
     * A null result leaves the selection unchanged, and a redraw happens only when a method is
     * found.
     */
    private void updateAvailablePaymentMethods(GetPaymentMethodsResult inMethodsResult) {
        if (inMethodsResult != null) {
            mPaymentMethod = inMethodsResult.getCurrentPaymentMethod(isNationalBooking);

            if (mPaymentMethod != null) {
                Debug.info(String.format("PaymentMethods: Available; paymentMethod: %s", mPaymentMethod.getPaymentType()));

                updateUI();
            }
        }
    }

    /**
     * Called when a list of payment methods is available.
     *
     * @param inEvent Contains the list of payment methods and the current payment method.
     */
    @Subscribe
    public void handlePaymentMethodsAvailable(EVENT_PAYMENT_METHODS_AVAILABLE inEvent) {
        Debug.info();

        paymentMethods = inEvent.getPaymentMethods();
        // The event's current method is set first, then replaced by getCurrentPaymentMethod under
        // the national flag whenever the list is non-null.
        mPaymentMethod = inEvent.getCurrentPaymentMethod();
        updateAvailablePaymentMethods(inEvent.getPaymentMethods());

    }

    /**
     * Called when the destination address is updated from the add destination screen.
     * Offers are searched again and the route to the destination is requested.
     *
     * @param inEvent Contains the destination BaseAddress.
     */
    @Subscribe
    public void handleDestinationAddressUpdated(EVENT_DESTINATION_ADDRESS inEvent) {
        Debug.info();

        // The event must carry a non-null address, because its coordinates are read below to build
        // the route.
        mDestinationAddress = inEvent.getDestinationAddress();
        searchOffers();
        updateUI();

        LatLng source = new LatLng(mPickupAddress.getLatitude(), mPickupAddress.getLongitude());
        LatLng destination = new LatLng(mDestinationAddress.getLatitude(), mDestinationAddress.getLongitude());
        // With routing enabled a real route request is sent; otherwise a route response with the
        // same endpoints is posted on the bus after 1000 ms.
        if (Settings.getInstance().getTranslatedSettings().shouldGetGoogleRoute())
            ServiceAPI.sendGetGoogleRoute(source, destination, false, false);
        else
            ApplicationInstance.mBus.postDelayed(new EVENT_GET_GOOGLE_ROUTE_RESPONSE(source, destination), 1000); // simulate route ready event
    }

    /**
     * Called when the user chooses to update their pickup date.
     *
     * @param inEvent Contains the selected pickup date.
     */
    @Subscribe
    public void handlePickupDateUpdated(EVENT_PICKUP_DATE inEvent) {
        Debug.info();
        Calendar now = Calendar.getInstance();
        Calendar pickup = inEvent.getPickupDate();
        // National bookings are moved at least 30 minutes ahead, rounded up to the next 5 minutes
        if (isNationalBooking && pickup != null && pickup.getTimeInMillis() < now.getTimeInMillis() + THIRTY_MINUTES_IN_MS) {
            // Example: at 10:07:20 a national pickup of 10:20 becomes 10:37:20; minute 37 leaves
            // 2, so 3 minutes are added to give 10:40:20, with seconds unchanged. A null pickup
            // (ASAP) is left as it is.
            pickup.setTimeInMillis(now.getTimeInMillis() + THIRTY_MINUTES_IN_MS);
            int minutes = pickup.get(Calendar.MINUTE);
            int excedentMinutes = minutes % 5;
            if (excedentMinutes > 0) {
                pickup.add(Calendar.MINUTE, 5-excedentMinutes);
            }
        }

        // The pickup is stored and a new quote is requested with it.
        mPickupDate = pickup;

        searchOffers();
    }

    @Subscribe
    public void handleSearchBestOfferResponse(EVENT_SEARCH_BEST_OFFER_RESPONSE event) {
        Debug.info();
        if (!event.isSuccess()) {
            mReturnedOfferId = 0;
            // On failure the failure code must be non-null; code "70" swaps in the local loyalty
            // card text, and the quote is cleared.
            String returnedMessage = event.getFailureCode().equalsIgnoreCase(LOYALTY_CARD_DOES_NOT_EXIST_CODE) ?
                    getString(R.string.booking_screen_invalid_loyalty_card) : event.getFailureReason();
            new EVENT_UI_SHOW_MESSAGE_DIALOG(getString(R.string.booking_screen_error_dialog_title), returnedMessage, getString(R.string.booking_screen_dialog_close),
                    CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING);
            mQuote = 0;
        } else {
            mReturnedOfferId = event.getOfferId();
            // National bookings show the pre-auth price; the currency and pricing method come from
            // the offer payload and drive the quote text.
            mQuote = isNationalBooking ? event.getPreAuthPrice() : event.getPrice();
            mQuoteCurrency = event.getSearchBestOffer().payload.content.currency;
            mPricingMethod = event.getSearchBestOffer().payload.content.getPricingMethod();
        }
        updateUI();
    }

    public void handleNextScreenFragmentIfPossible(final BookingContent booking) {
        // Only a visible fragment moves on, and only after animateAway finishes.
        if (isVisible()) {
            animateAway(STARTED_VIA.OTHER, new START_METHOD() {
                @Override
                public void start() {
                    // Marks the pop as automatic, leaves this screen, then opens confirmation with
                    // the booking.
                    mPresentationController.setAutoPopBackStack();
                    mPresentationController.popBackstack();
                    mPresentationController.showBookingConfirmationScreen(booking);
                }
            });
        }

        return;
    }

    @Subscribe
    public void handleSearchBestOfferConfirm(EVENT_SEARCH_BEST_OFFER_CONFIRM event) {
        Debug.info();

        mAppBestOfferConfirmPayload = event.getBestOfferConfirm();

        // Purchase analytics only for a positive price; Currency.getInstance throws for a currency
        // code it does not support.
        if (mAppBestOfferConfirmPayload.payload.content.getPrice() != null && mAppBestOfferConfirmPayload.payload.content.getPrice() > 0) {
            Answers.getInstance().logPurchase(new PurchaseEvent()
                    .putSuccess(true)
                    .putItemPrice(new BigDecimal(event.getBestOfferConfirm().payload.content.getPrice()))
                    .putCurrency(Currency.getInstance(mAppBestOfferConfirmPayload.payload.content.getCurrency()))
                    .putItemName(ANSWERS_BOOKING_PRICE));
        }

        // Hands the confirmed booking to the location client as the booking in progress.
        LocationClient.getInstance().setInProgressBooking(event.getBestOfferConfirm().payload.content);

        // The move to the confirmation screen is deferred through updateUI, so it waits while
        // paused.
        mUIState = UI_STATE.HANDLE_NEXT_SCREEN;
        updateUI();
    }

    @Subscribe
    public void handleSearchBestOfferConfirmError(EVENT_SEARCH_BEST_OFFER_CONFIRM_ERROR event) {
        // The overlay is removed and the timeout reported first, then the message or 3-D Secure
        // screen is chosen.
        mUIState = UI_STATE.REMOVE_CHILD_FRAGMENT;
        updateUI();
        timeoutBookingProcess();

        GetAppBestOfferConfirm bestOfferConfirm = event.getBestOfferConfirm();
        String message = NO_CARS_AVAILABLE;
        // A 3-D Secure result opens that screen with no dialog; its outcome returns through
        // handlePlaceBookingAfter3DSecure.
        if (bestOfferConfirm != null && bestOfferConfirm.payload != null && bestOfferConfirm.payload.content != null && bestOfferConfirm.payload.content.getThreeDSecureResult() != null) {
            mPresentationController.showThreeDSecureScreen(bestOfferConfirm.payload.content);
            return;
        } else if (bestOfferConfirm != null && bestOfferConfirm.payload != null && bestOfferConfirm.payload.info != null
                && bestOfferConfirm.payload.info.messages != null && bestOfferConfirm.payload.info.messages.size() > 0) {
            // The details of the first server message are preferred; a null confirm falls back to
            // the no-cars string.
            message = bestOfferConfirm.payload.info.messages.get(0).details;
        } else if (bestOfferConfirm == null) {
            message = getString(R.string.nocarsavailable_screen_no_cars_available);
        }
        new EVENT_UI_SHOW_MESSAGE_DIALOG(getString(R.string.booking_screen_error_dialog_title),
                message, getString(R.string.booking_screen_dialog_close),
                CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING);
    }

    /**
     * Handle the {@link EVENT_GET_VEHICLE_AVERAGE_ETA} event.
     *
     * @param inEvent Contains the vehicle ETA data.
     */
    @Subscribe
    public void handleVehicleAverageETA(EVENT_GET_VEHICLE_AVERAGE_ETA inEvent) {
        Debug.info();

        mEta = inEvent.getAverageETA();
    }

    private void resetUITimer() {
        // Keeps a single pending timeout, so each call restarts the full 45 seconds.
        if (mHandler.hasMessages(BOOKING_PROCESS_TIMEOUT)) {
            mHandler.removeMessages(BOOKING_PROCESS_TIMEOUT);
        }

        mHandler.sendMessageDelayed(Message.obtain(mHandler, BOOKING_PROCESS_TIMEOUT), HOW_LONG_SHOULD_USER_WAIT_BEFORE_GIVING_UP_ON_BOOKING_PROCESS_MS);
    }

    /**
     * Place this booking again.
     *
     * @param inEvent The event.
     */
    @Subscribe
    public void handleRetryBooking(EVENT_UI_NO_CARS_AVAILABLE_RESPONSE inEvent) {
        Debug.info("answer = " + inEvent.getResponse());

        // Re-set the handler to start counting again
        resetUITimer();

        // Yes resends with the stored security value and the retry flag, which makes a near-term
        // booking ASAP instead of Now; no removes the overlay.
        if (inEvent.getResponse()) {
            doPlaceBooking(mSecurityCheck, true, false);
        } else {
            mUIState = UI_STATE.REMOVE_CHILD_FRAGMENT;
            updateUI();
        }
    }

    /**
     * Handle the {@link EVENT_UI_DRIVER_NOTE_AVAILABLE} event.
     *
     * @param inEvent An event containing the driver note.
     */
    @Subscribe
    public void handleDriverNoteAvailable(EVENT_UI_DRIVER_NOTE_AVAILABLE inEvent) {
        Debug.info("driver note = " + inEvent.getDriverNote());

        // Stored for the next request and for the notes screen; no new quote is requested.
        mDriverNote = inEvent.getDriverNote();
    }

    /**
     * Handle the {@link EVENT_UI_PROMOTION_CODE_AVAILABLE} event.
     *
     * @param inEvent An event containing the promotion code.
     */
    @Subscribe
    public void handlePromotionCodeAvailable(EVENT_UI_PROMOTION_CODE_AVAILABLE inEvent) {
        Debug.info("promotion code = " + inEvent.getPromotionCode());

        mPromotionCode = inEvent.getPromotionCode();
        // A new code can change the price, so a new quote is requested.
        searchOffers();

        updateUI();
    }

    @Subscribe
    public void handlePlaceBookingAfter3DSecure(EVENT_PLACE_BOOKING_AFTER_3D_SECURE event) {
        // This booking takes priority over the confirm payload when the confirmation screen opens.
        mThreeDSecureBooking = event.getBooking();
        mUIState = UI_STATE.HANDLE_NEXT_SCREEN;
        updateUI();
    }

    @Subscribe
    public void handleVehicleMarkersAvailable(EVENT_VEHICLE_MARKERS_AVAILABLE inEvent) {
        // Stored for getPublishedETA, and route_eta is recomputed at once.
        markers = inEvent;
        updateRouteETA();
    }

    /**
     * Handles the EVENT_GET_LOYALTY_CARD_TRANSACTIONS response
     *
     * @param transactions The returned loyalty transactions with the current balance.
     */
    @Subscribe
    public void handleRetrieveLoyaltyBalance(EVENT_GET_LOYALTY_CARD_TRANSACTIONS transactions) {
        // Only while visible. A positive balance is stored and the booking list is requested for
        // the check below; otherwise the loyalty prompt is turned off.
        if (isVisible()) {
            if (transactions.content.balance > 0) {
                mLoyaltyBalance = transactions.content.balance;
                ServiceAPI.sendGetAppBookingListRequestForUser();
            } else {
                mShouldShowLoyaltyPopUp = false;
            }
        }
    }

    /**
     * Asks the main activity to collect the vZero device data
     */
    private void requestVZeroDeviceData() {
        ((MapViewActivity) getActivity()).collectVZeroDeviceData();
    }

    @Subscribe
    public void handleGetVZeroDeviceData(EVENT_GET_VZERO_DEVICE_DATA event) {
        // Arrives asynchronously after requestVZeroDeviceData, and bookings sent earlier carry
        // null.
        mVZeroDeviceData = event.getDeviceData();
    }

    /**
     * Handles the response to getAppBookingListForUserRequest
     * @param eventBookingListResponse The event containing the user's booking list.
     */
    @Subscribe
    public void handleBookingListResponse(EVENT_BOOKING_LIST_FOR_USER_RESPONSE eventBookingListResponse) {
        // Any upcoming booking that already uses loyalty turns the prompt off.
        if(isVisible()) {
            for (BookingContent booking : eventBookingListResponse.getBookingList()) {
                if (booking.isUpcoming()) {
                    if(booking.hasLoyalty()) {
                        mShouldShowLoyaltyPopUp = false;
                        break;
                    }
                }
            }
        }
    }

    private void updateRouteETA() {
        // Computed only when the markers, their specification list and the pickup exist; otherwise
        // the previous route_eta stays.
        if (markers != null && markers.getVehicleSpecificationList() != null && mPickupAddress != null) {
            LatLng position = new LatLng(mPickupAddress.getLatitude(), mPickupAddress.getLongitude());
            route_eta = markers.getVehicleSpecificationList().getRouteEta(position);
        }
    }

    @Override
    public Object getBusContext() {
        // The fragment itself is returned as its bus context.
        return this;
    }

    /**
     * Action to apply on the next UI update.
     */
    private enum UI_STATE {NORMAL, REMOVE_CHILD_FRAGMENT, HANDLE_NEXT_SCREEN}

    /**
     * Callback run when animateAway ends for an OTHER start, used to open the next screen.
     */
    private interface START_METHOD {
        void start();
    }
}
