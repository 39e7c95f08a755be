/*
 * Hosts the app's single drawer-based screen and switches between splash, landing and main map
 * screens according to UI state responses from the business layer. Otto @Subscribe handlers
 * receive bus events and turn them into presentation-controller calls, drawer badge updates, a
 * progress dimmer and a connectivity banner. A Handler serialises the delayed UI work, such as the
 * banner animations and permission prompts that must wait until the main screen is up. Lifecycle
 * callbacks gate the work: screens are drawn only while resumed, user events are processed only
 * between onStart and onStop, and pending handler messages are dropped in onDestroy.
 */
package com.ralvirex.premiumapp3.ui.activities;

import android.animation.Animator;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnItemClick;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCES_DOWNLOADED;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCES_UNABLE_TO_DOWNLOAD;
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_CANCELLATION_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_COMMUNICATION_STATUS;
import com.ralvirex.premiumapp3.events.EVENT_CONNECTIVITY_CHANGE;
import com.ralvirex.premiumapp3.events.EVENT_GET_VZERO_CLIENT_TOKEN_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_GET_VZERO_DEVICE_DATA;
import com.ralvirex.premiumapp3.events.EVENT_LOGIN_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_MARKETING_MESSAGE_RECEIVED;
import com.ralvirex.premiumapp3.events.EVENT_PERMISSION_ACTION_REQUEST;
import com.ralvirex.premiumapp3.events.EVENT_PERMISSION_PROBLEM;
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW;
import com.ralvirex.premiumapp3.events.EVENT_REGISTER_DEVICE_NOTIFICATIONS_FAILURE;
import com.ralvirex.premiumapp3.events.EVENT_REGISTER_DEVICE_NOTIFICATIONS_SUCCESS;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.events.EVENT_SHOW_NAVIGATION_SCREEN;
import com.ralvirex.premiumapp3.events.EVENT_UI_ACTIONBAR_VISIBILITY;
import com.ralvirex.premiumapp3.events.EVENT_UI_BOOKING_LIST_UPDATED;
import com.ralvirex.premiumapp3.events.EVENT_UI_HIDE_NOTIFICATION;
import com.ralvirex.premiumapp3.events.EVENT_UI_HIDE_SNACKBAR;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_NOTIFICATION;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_SNACKBAR;
import com.ralvirex.premiumapp3.events.EVENT_UI_STATE_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_UI_USER_EVENT_MESSAGE;
import com.ralvirex.premiumapp3.feed.AppEvent;
import com.ralvirex.premiumapp3.feed.BookingContent;
import com.ralvirex.premiumapp3.services.BusinessLogic;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.controls.DrawerList;
import com.ralvirex.premiumapp3.ui.datatype.MenuItem;
import com.ralvirex.premiumapp3.ui.datatype.MenuItems;
import com.ralvirex.premiumapp3.ui.fragments.VersionUpdate;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.AnimationListener;
import com.ralvirex.premiumapp3.utils.DownloadQueue;
import com.ralvirex.premiumapp3.utils.EventHelper;
import com.ralvirex.premiumapp3.utils.PermissionsHandler;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.DataCollector;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeResponseListener;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("CanBeFinal")
@InjectLayout(R.layout.drawer_layout)
public class MapViewActivity extends BaseActivity
{
    /**
     * Delay before re-checking whether the main screen is up so a queued permissions prompt can be
     * shown.
     */
    private static final int RECHECK_FRAGMENT_SHOW_INTERVAL_MS = 300;
    /**
     * Bundle keys that carry the screen-created flags across activity recreation, so updateUI does
     * not rebuild screens that already exist.
     */
    private static final String MAIN_SCREEN_CREATED_STATUS = "MainScreenCreated";
    private static final String LANDING_PAGE_CREATED_STATUS = "LandingPageCreated";

    /**
     * Menu item ids from the drawer; performClickFunctionality switches on these values, and
     * SIDE_MENU_LOYALTY has no case there, so it falls to default and does nothing.
     */
    public static final int SIDE_MENU_ROW_ITEM_BOOKING_LIST = 0;
    public static final int SIDE_MENU_TRACK_YOUR_CAR = 1;
    public static final int SIDE_MENU_WALLET = 2;
    public static final int SIDE_MENU_LOYALTY = 3;
    public static final int SIDE_MENU_USER_PROFILE = 4;
    public static final int SIDE_MENU_ABOUT = 5;
    public static final int SIDE_MENU_CITIES = 6;

    @SuppressWarnings("CanBeFinal")
    @BindView(R.id.drawer_layout)
    public DrawerLayout mDrawerlayout;

    @SuppressWarnings("CanBeFinal")
    @BindView(R.id.lstLeftDrawer)
    public DrawerList mDrawerList;

    @SuppressWarnings("CanBeFinal")
    @BindView(R.id.my_awesome_toolbar)
    public Toolbar mToolbar;

    @SuppressWarnings("CanBeFinal")
    @BindView(R.id.connectivityUnAvailable)
    public TextView mConnectivityUnAvailable;

    @SuppressWarnings("CanBeFinal")
    @BindView(R.id.dimmerPanel)
    public FrameLayout mDimmerPanel;

    @SuppressWarnings("CanBeFinal")
    @BindView(R.id.txtNotificationBubble)
    public TextView mTxtNotificationBubble;

    /**
     * Bit masks compared against mErrorRate: 0 means the last three requests succeeded, 7 (binary
     * 111) means all three failed.
     */
    private final static int CONNECTION_OK = 0;
    private final static int CONNECTION_FAILURE = 7;

    /**
     * Three-bit window of recent request outcomes; bit (mCount % 3) holds the latest result, set
     * for a failure and clear for a success.
     */
    private byte mErrorRate;
    private int mCount = 0;
    /**
     * Guards that keep updateUI from re-showing the main or landing screen on repeated state
     * responses; each is reset when the other screen or the splash is shown.
     */
    private boolean mMainScreenCreated = false;
    private boolean mLandingPageCreated = false;
    private boolean mIsResumed = false;
    private boolean mApplicationInterfaceAlreadyShown = false;
    private EventHelper mEventHelper = null;
    private String mManualAddressChangeFirstLine;
    /**
     * Static, so it is shared by every instance and readable through isAppVisible without an
     * activity reference; it is true between onStart and onStop.
     */
    private static boolean mAppIsVisible;
    private List<MenuItems> mMenuItems = new ArrayList<>();
    private int mActiveBookingCount = 0;
    private boolean showNotification = true;
    private BraintreeFragment mBraintreeFragment = null;

    public static boolean isAppVisible()
    {
        return mAppIsVisible;
    }

    /**
     * Does nothing until the activity is resumed and a UI state has arrived; onResume and
     * handleUIStateReponse both call it, so whichever comes last draws the screen. The system UI
     * is hidden first, and only the MAIN branch shows it again.
     */
    private void updateUI()
    {
        if (mIsResumed && mUIState != null)
        {
            Debug.info(" trying to show screen: " + mUIState.toString());
            hideActionBarSystemUI();
            switch (mUIState)
            {
                case BOOTSTRAP:
                    mPresentationController.showSplashScreen();
                    mMainScreenCreated = false;
                    mLandingPageCreated = false;
                    break;
                case REGISTRATION_OR_LOGIN:
                    // The landing screen clears the fragment back stack only on its first display,
                    // so later REGISTRATION_OR_LOGIN responses leave any screens opened from it in
                    // place.
                    if (!mLandingPageCreated)
                    {
                        mPresentationController.popAllFragments();
                        mPresentationController.showLandingScreen();
                        mMainScreenCreated = false;
                        mLandingPageCreated = true;
                    }
                    break;
                case MAIN:
                    // Drawer unlocking, toolbar setup and the booking-list request run on every
                    // MAIN update; only creation of the map and pickup screens is guarded by
                    // mMainScreenCreated.
                    mPresentationController.drawerUnlockOpen();
                    showActionBarSystemUI();
                    mPresentationController.setupToolBar(this, mDrawerlayout, mToolbar);
                    Debug.info("MainScreenCreated = " + mMainScreenCreated);
                    if (!mMainScreenCreated)
                    {
                        mMainScreenCreated = true;
                        mLandingPageCreated = false;
                        mPresentationController.showMap().showPickupLocationScreen().setDrawer(mDrawerlayout, mDrawerList);
                    }
                    // Checks connectivity on entry, because a change that happened before MAIN was
                    // reached would otherwise not be reflected in the banner.
                    if (!Utility.isNetworkConnectionAvailable())
                    {
                        showConnectivityUnAvailable();
                    }
                    else
                    {
                        hideConnectivityUnAvailable();
                    }
                    ServiceAPI.sendGetAppBookingListRequestForUser();
                    break;
                default:
                    break;
            }
        }
    }

    @Nullable
    @OnItemClick(R.id.lstLeftDrawer)
    public void onItemClickHandler(View view, int position)
    {
        if (view != null)
        {
            Debug.dumpResourceId(view.getId());
            Debug.info("position = " + position);

            if (view.getId() == R.id.drawer_row)
            {
                MenuItem menuItem = (MenuItem) view.getTag();
                mPresentationController.drawerClose();
                @SuppressWarnings("CanBeFinal")
                final EVENT_SHOW_NAVIGATION_SCREEN event = new EVENT_SHOW_NAVIGATION_SCREEN(menuItem.getMenuItemId());
            }
        }
    }

    /**
     * Maps a drawer MenuItem id onto the matching presentation-controller screen; ids without a
     * case, including SIDE_MENU_LOYALTY, do nothing.
     */
    private void performClickFunctionality(MenuItem item)
    {
        switch (item.getMenuItemId())
        {
            case SIDE_MENU_ROW_ITEM_BOOKING_LIST:
                mPresentationController.showBookingListScreen();
                break;
            case SIDE_MENU_TRACK_YOUR_CAR:
                mPresentationController.showTrackingScreenLatest();
                break;
            case SIDE_MENU_WALLET:
                mPresentationController.showSelectPaymentMethod(false, false, false);
                break;
            case SIDE_MENU_CITIES:
                mPresentationController.showCitiesList();
                break;
            case SIDE_MENU_USER_PROFILE:
                mPresentationController.showUserProfile();
                break;
            case SIDE_MENU_ABOUT:
                mPresentationController.showAboutScreen();
                break;
            default:
                break;

        }
    }

    /**
     * Reports the dimmer's state in the same terms as EVENT_PROGRESS_VIEW: VISIBLE maps to
     * PROGRESS_WAITING_SHOW, and GONE or INVISIBLE map to PROGRESS_WAITING_DISMISS.
     */
    public EVENT_PROGRESS_VIEW.Status getDimmerPanelStatus()
    {
        return mDimmerPanel.getVisibility() == View.VISIBLE ? EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW : EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS;
    }

    /* ****************************** SYSTEM UI HANDLING CODE    ********************************/
    private void hideActionBarSystemUI()
    {
        mToolbar.setVisibility(View.GONE);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    private void showActionBarSystemUI()
    {
        // Clearing the hide flags brings the navigation bar back; the title is refreshed from
        // translated settings every time the toolbar is shown.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        mToolbar.setTitle(Settings.getInstance().getTranslatedSettings().getAppTitle());
        mToolbar.setVisibility(View.VISIBLE);
    }

    /* ****************************      BOOTSTRAP      ********************************/

    @Subscribe
    public void handleUIStateReponse(EVENT_UI_STATE_RESPONSE evt)
    {
        Debug.info();
        // Ignores state responses that arrive while the activity is finishing, so no fragment
        // transactions run on a closing activity.
        if (!isFinishing())
        {
            mUIState = evt.getUIState();
            updateUI();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Restores the screen-created flags so the first updateUI after recreation does not push
        // duplicate fragments over the restored ones.
        if (savedInstanceState != null)
        {
            mMainScreenCreated = savedInstanceState.getBoolean(MAIN_SCREEN_CREATED_STATUS);
            mLandingPageCreated = savedInstanceState.getBoolean(LANDING_PAGE_CREATED_STATUS);
        }

        Debug.info();
        Settings.getInstance().getPreferenceState();
        // The UI state request is answered asynchronously through handleUIStateReponse; until then
        // mUIState stays unset and updateUI does nothing.
        ServiceAPI.sendUIStateRequest();
        mPresentationController.setDrawer(mDrawerlayout, mDrawerList);
        // The drawer starts locked closed; updateUI unlocks it only in the MAIN state.
        mPresentationController.drawerLockClosed();
        // mEventCallbackInterface is a field initialiser, so it is already set when the helper is
        // built here.
        mEventHelper = new EventHelper(mEventCallbackInterface);
    }

    /**
     * Saves which screens have already been created, along with the activity state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        Debug.info();
        outState.putBoolean(MAIN_SCREEN_CREATED_STATUS, mMainScreenCreated);
        outState.putBoolean(LANDING_PAGE_CREATED_STATUS, mLandingPageCreated);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults)
    {
        Debug.info();
        Debug.info("requestCode = " + requestCode);
        // The request code is used as an ordinal of PermissionsHandler.Modules, so it must match
        // the module's position in that enum.
        PermissionsHandler.Modules module = PermissionsHandler.Modules.values()[requestCode];

        // Only the first permission in the request is checked; a denied or cancelled request
        // (empty results) produces no action event.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            @SuppressWarnings("CanBeFinal")
            final EVENT_PERMISSION_ACTION_REQUEST evt = new EVENT_PERMISSION_ACTION_REQUEST(module);
        }

    }

    @Subscribe
    public void handlePermissionsProblem(EVENT_PERMISSION_PROBLEM evt)
    {
        Debug.info();
        // The event builds a message addressed to mHandler, which shows the permissions dialog
        // once the UI is in the MAIN state.
        evt.getDataMessage(mHandler).sendToTarget();
    }

    @Override
    public void onStart()
    {
        Debug.info();
        mAppIsVisible = true;
        // Visibility is set before event processing starts, so EventHelper's isAppInForeground
        // check already sees true.
        Utility.clearOutstandingNotifications(this);
        mEventHelper.startEventProcessing();
        super.onStart();
    }

    @Override
    protected void onPause()
    {
        Debug.info();
        super.onPause();
        mIsResumed = false;
        // Save the download queue when the activity is being finished.
        Debug.info();
        // The download queue is saved only when the activity is really finishing, not on every
        // pause.
        if (isFinishing())
        {
            DownloadQueue.getInstance().saveDownloadQueue();
        }
    }

    @Override
    protected void onResume()
    {
        Debug.info();
        super.onResume();
        Prefs preferences = Prefs.getInstance(ApplicationInstance.getContext());
        // Stored credentials trigger an automatic login on every resume; the outcome is handled in
        // handleLoginResponse.
        if (preferences.hasAutoLoginCredentials())
        {
            ServiceAPI.sendLoginRequest(preferences.getAutoLoginUserName(), preferences.getAutoLoginPassword());
        }

        mIsResumed = true;
        updateUI();
        // A null state (no response yet) also differs from BOOTSTRAP, so preferences are requested
        // on a first resume too.
        if (mUIState != BusinessLogic.UI_STATE.BOOTSTRAP)
        {
            ServiceAPI.sendAppPreferencesRequest();
        }
    }

    @Override
    public void onStop()
    {
        Debug.info();
        mAppIsVisible = false;
        mEventHelper.stopEventProcessing();
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        Debug.info();
        // Passing null removes every pending message, so delayed banner or permission messages
        // cannot touch views after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /* ****************************      INTERFACE CONTRACT  FROM ACTIVITY     ********************************/

    private String[] convertAddressListToStringListOfAddressLine1(List<Address> addresses)
    {
        Debug.info();
        List<String> prunedStringList = new ArrayList<>();
        for (Address address : addresses)
        {
            prunedStringList.add(address.getAddressLine(0));
        }
        return prunedStringList.toArray(new String[prunedStringList.size()]);
    }


    /* ****************************    BUS EVENT HANDLERS      ********************************/

    @Subscribe
    public void handleAppPreferencesDownloaded(EVENT_APP_PREFERENCES_DOWNLOADED evt)
    {
        Debug.info();
        Debug.info("valid event : " + evt.isEventValid());
        // The drawer is rebuilt only for a valid download, since its options depend on the
        // downloaded preferences.
        if (evt.isEventValid())
        {
            mPresentationController.setDrawer(mDrawerlayout, mDrawerList);
        }
    }

    @Subscribe
    public void handleAppPreferencesUnableToDownload(EVENT_APP_PREFERENCES_UNABLE_TO_DOWNLOAD event)
    {
        Debug.info();
    }


    /**
     * Failures must last this many milliseconds before the connectivity banner is shown; see
     * showConnectivityUnAvailable.
     */
    private static final int COMMS_PROBLEM_SHOW_INTERVAL = 5000;
    private static final int HIDE_COMMS_PROBLEM = 34683;
    private static final int SHOW_COMMS_PROBLEM = 635267;
    public static final int SHOW_PERMISSIONS_DIALOG = 353634;
    /**
     * Runs on the thread that created the activity, so every banner animation and permission
     * prompt happens on the UI thread in message order.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case SHOW_PERMISSIONS_DIALOG:
                    // Permission prompts wait for the main screen; until then the request is
                    // re-queued every RECHECK_FRAGMENT_SHOW_INTERVAL_MS.
                    if (mUIState != null && mUIState == BusinessLogic.UI_STATE.MAIN)
                    {
                        PermissionsHandler.requestRequiredPermissions(MapViewActivity.this, msg);
                    }
                    else
                    {
                        // A new message is built because the one being dispatched is still in use
                        // and cannot be re-sent; its data bundle is carried over.
                        Message newMsg = Message.obtain(null, msg.what);
                        newMsg.setData(msg.getData());
                        sendMessageDelayed(newMsg, RECHECK_FRAGMENT_SHOW_INTERVAL_MS);
                    }
                    break;
                case HIDE_COMMS_PROBLEM:
                    if (mConnectivityUnAvailable != null && mConnectivityUnAvailable.getVisibility() == View.VISIBLE)
                    {
                        // Records the resting offset before the exit animation moves the banner,
                        // so it can be restored and the next ENTER_FROM_TOP starts from the same
                        // place.
                        final float finalRestingPositionY = mConnectivityUnAvailable.getTranslationY();
                        new AnimationBuilder().performAnimation(AnimationBuilder.ANIMATION_TYPE.EXIT_VIA_TOP,
                                mConnectivityUnAvailable,
                                1000,
                                new AnimationListener()
                                {
                                    @Override
                                    public void onAnimationEnd(Animator animation)
                                    {
                                        Debug.infoHighRes();
                                        // The banner is set to INVISIBLE rather than GONE because
                                        // SHOW_COMMS_PROBLEM animates it back in only when it is
                                        // INVISIBLE.
                                        mConnectivityUnAvailable.setVisibility(View.INVISIBLE);
                                        mConnectivityUnAvailable.setTranslationY(finalRestingPositionY);
                                    }
                                });
                    }
                    break;
                case SHOW_COMMS_PROBLEM:
                    if (mConnectivityUnAvailable != null)
                    {
                        // Skips the entry animation when the banner is already visible, so
                        // repeated show messages do not replay it.
                        if (mConnectivityUnAvailable.getVisibility() == View.INVISIBLE)
                        {
                            new AnimationBuilder().performAnimation(AnimationBuilder.ANIMATION_TYPE.ENTER_FROM_TOP,
                                    mConnectivityUnAvailable,
                                    1000,
                                    null);
                        }
                    }
                    break;
            }
        }
    };

    @Subscribe
    public void handleProgressSpinner(EVENT_PROGRESS_VIEW evt)
    {
        Debug.info();
        switch (evt.getProgressViewStatus())
        {
            case PROGRESS_WAITING_SHOW:
                Debug.info("SHOW");
                mDimmerPanel.setVisibility(View.VISIBLE);
                break;
            case PROGRESS_WAITING_DISMISS:
                Debug.info("DISMISS");
                mDimmerPanel.setVisibility(View.GONE);
                break;
        }
    }

    @Subscribe
    public void handleActionBarTitleChange(EVENT_SET_ACTION_BAR_TITLE evt)
    {
        Debug.info("action bar title change rwquest: " + evt.getActionBarTitle());
        mPresentationController.setActionBarTitle(evt.getActionBarTitle());
    }

    @Subscribe
    public void handleUserEventMessage(EVENT_UI_USER_EVENT_MESSAGE evt)
    {
        mEventHelper.showEvent(evt);
    }

    /**
     * Callbacks that EventHelper uses to act on user event messages shown through
     * mEventCallbackInterface.
     */
    private EventHelper.EventInterface mEventCallbackInterface = new EventHelper.EventInterface()
    {
        @Override
        public void performOK()
        {
            Debug.info();
            new EVENT_UI_HIDE_SNACKBAR();
        }

        @Override
        public void enterTracking()
        {
            Debug.info();
            mPresentationController.showTrackingScreenLatest();
            // The snackbar that led to tracking is dismissed once the tracking screen is shown.
            performOK();
        }

        @Override
        public void exitTracking()
        {
            Debug.info();
            mPresentationController.exitTrackingScreen();
        }

        @Override
        public void bookingCompleted(AppEvent event)
        {
            Debug.info();
            mPresentationController.showBookingCompletedScreen(event);
        }

        @Override
        public boolean isAppInForeground()
        {
            // Reflects the static flag set in onStart and cleared in onStop.
            return mAppIsVisible;
        }

    };

    @Subscribe
    public void handleCommsProblem(EVENT_COMMUNICATION_STATUS event)
    {
        Debug.info("status = " + event.getHttpReturnValue());


        // Example with mCount 0,1,2: three failures set bits 1, 2 and 4, giving 7 and showing the
        // banner; a later 200 at mCount 3 clears bit 1, giving 6, which is neither threshold, so
        // the banner state stays as it is until three matching results accumulate.
        if (event.getHttpReturnValue() == 200)
        {
            mErrorRate &= ~(1 << (mCount % 3));
        }
        else
        {
            mErrorRate |= (1 << (mCount % 3));
        }
        mCount++;
        if (mErrorRate == CONNECTION_FAILURE)
        {
            showConnectivityUnAvailable();
        }
        else if (mErrorRate == CONNECTION_OK)
        {
            hideConnectivityUnAvailable();
        }
    }

    @Subscribe
    public void handleCommunicationStatus(EVENT_CONNECTIVITY_CHANGE event)
    {
        Debug.info("isStateConnected = " + event.isStateConnected());
        // Unlike the error window, a connectivity change acts on the banner at once, subject to
        // the delay in showConnectivityUnAvailable.
        if (!event.isStateConnected())
        {
            showConnectivityUnAvailable();
        }
        else
        {
            hideConnectivityUnAvailable();
        }
    }

    @Subscribe
    public void handleActionbarVisibility(EVENT_UI_ACTIONBAR_VISIBILITY evt)
    {
        if (evt.shouldMakeVisible())
        {
            showActionBarSystemUI();
        }
        else
        {
            hideActionBarSystemUI();
        }
    }

    @Subscribe
    public void handleBookingListUpdated(EVENT_UI_BOOKING_LIST_UPDATED evt)
    {
        mPresentationController.setDrawerOptionsVisibility();
        int count = 0;
        // Counts only non-null bookings that report themselves active; that count drives the
        // drawer badge and menu number.
        for (BookingContent booking : evt.getBookingList())
        {
            if (booking != null && booking.isActive())
            {
                count++;
            }
        }
        mActiveBookingCount = count;
        updateNotificationState();
    }

    @Subscribe
    public void handleShowNotification(EVENT_UI_SHOW_NOTIFICATION evt)
    {
        {
            // A show request takes effect only if booking-count notifications are enabled in
            // translated settings; otherwise the bubble is hidden.
            if (Settings.getInstance().getTranslatedSettings().isShowBookingCountNotificationEnabled())
            {
                showNotification = true;
                updateNotificationState();
            }
            else
            {
                showNotification = false;
                updateNotificationState();
            }
        }
    }

    @Subscribe
    public void handleHideNotification(EVENT_UI_HIDE_NOTIFICATION evt)
    {
        showNotification = false;
        updateNotificationState();
    }

    @Subscribe
    public void handleGetVZeroTokenResponse(EVENT_GET_VZERO_CLIENT_TOKEN_RESPONSE evt)
    {
        try
        {
            // A rejected token leaves mBraintreeFragment unchanged, so collectVZeroDeviceData
            // keeps doing nothing while it is still null.
            mBraintreeFragment = BraintreeFragment.newInstance(this, evt.getToken());
        }
        catch (InvalidArgumentException i)
        {
            // "tokenization_key" or "client_token" is invalid
        }
    }

    public void collectVZeroDeviceData()
    {
        {
            // Device data can only be collected after a client token response has created the
            // fragment; the data is returned asynchronously through the listener.
            if (mBraintreeFragment != null)
            {
                DataCollector.collectDeviceData(mBraintreeFragment, new BraintreeResponseListener<String>()
                {
                    @Override
                    public void onResponse(String deviceData)
                    {
                        new EVENT_GET_VZERO_DEVICE_DATA(deviceData);
                    }
                });
            }
        }
    }


    /**
     * The bubble shows the active count only when it is above zero and notifications are allowed;
     * in every other case the bubble is hidden and the menu number is reset to 0.
     */
    private void updateNotificationState()
    {
        {
            if (mTxtNotificationBubble != null)
            {
                mPresentationController.setDrawerOptionsVisibility();
                if (mActiveBookingCount > 0 && showNotification)
                {
                    mTxtNotificationBubble.setText(String.valueOf(mActiveBookingCount));
                    mTxtNotificationBubble.setVisibility(View.VISIBLE);
                    mPresentationController.setBookingMenuItemNumber(mActiveBookingCount);
                }
                else
                {
                    mTxtNotificationBubble.setVisibility(View.GONE);
                    mPresentationController.setBookingMenuItemNumber(0);
                }
            }
        }
    }

    @Subscribe
    public void handleRegisterForNoticationsEvent(EVENT_REGISTER_DEVICE_NOTIFICATIONS_SUCCESS evt)
    {
        Debug.info();
    }

    @Subscribe
    public void handleRegisterForNoticationsEvent(EVENT_REGISTER_DEVICE_NOTIFICATIONS_FAILURE evt)
    {
        Debug.info();
    }

    @Subscribe
    public void handleBookingCancellation(EVENT_BOOKING_CANCELLATION_RESPONSE event)
    {
        Debug.info();
        // The progress dimmer is dismissed before the cancellation result reaches the UI, so any
        // screen opened by the result is not covered.
        mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
        mPresentationController.dispatchCancellationEventToUI(event.getCancellationEvent());
    }

    @Subscribe
    public void handleLoginResponse(EVENT_LOGIN_RESPONSE evt)
    {
        // An out-of-date version opens the update screen with the server-supplied URL; other
        // statuses not listed here are ignored.
        if (evt.getLoginStatus() == EVENT_LOGIN_RESPONSE.LoginStatus.LOGIN_VERSION_OUT_OF_DATE)
        {
            VersionUpdate.show(mPresentationController, evt.getUrl());
            Answers.getInstance().logLogin(new LoginEvent()
                    .putMethod("AUTO_UPGRADE")
                    .putSuccess(false));
        }
        else if (evt.getLoginStatus() == EVENT_LOGIN_RESPONSE.LoginStatus.LOGIN_FAILED)
        {
            // After a failed auto-login the UI state is requested again, and its response drives
            // updateUI to a new screen.
            ServiceAPI.sendUIStateRequest();
            Answers.getInstance().logLogin(new LoginEvent()
                    .putMethod("AUTO")
                    .putSuccess(false));
        }
        else if (evt.getLoginStatus() == EVENT_LOGIN_RESPONSE.LoginStatus.LOGIN_SUCCESSFUL)
        {
            // Attaches the logged-in profile to crash reports: full name, the user name as e-mail,
            // and the numeric id as a string.
            Crashlytics.setUserName(evt.getUserProfile().getFullName());
            Crashlytics.setUserEmail(evt.getUserProfile().getUserName());
            Crashlytics.setUserIdentifier(String.valueOf(evt.getUserProfile().getUserId()));
            Answers.getInstance().logLogin(new LoginEvent()
                    .putMethod("AUTO")
                    .putSuccess(true));
        }
    }


    @Subscribe
    public void handlePushMessage(EVENT_MARKETING_MESSAGE_RECEIVED evt)
    {
        // The marketing message stays on screen until the user taps the close action.
        new EVENT_UI_SHOW_SNACKBAR(evt.getMarketingMessage(), Snackbar.LENGTH_INDEFINITE)
                .setMainMessageTextColour(Color.BLACK)
                .setAction2TextColor(Color.WHITE)
                .setAction2(R.string.event_close, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        new EVENT_UI_HIDE_SNACKBAR();
                    }
                })
                .build();
    }

    private void hideConnectivityUnAvailable()
    {
        // Cancels a pending show, so an outage shorter than COMMS_PROBLEM_SHOW_INTERVAL never
        // brings up the banner.
        mHandler.removeMessages(SHOW_COMMS_PROBLEM);
        mHandler.sendEmptyMessage(HIDE_COMMS_PROBLEM);
    }

    private void showConnectivityUnAvailable()
    {
        mHandler.removeMessages(HIDE_COMMS_PROBLEM);
        // An already pending show is not rescheduled, so repeated failures do not keep pushing the
        // 5000 ms delay back.
        if (!mHandler.hasMessages(SHOW_COMMS_PROBLEM))
        {
            mHandler.sendEmptyMessageDelayed(SHOW_COMMS_PROBLEM, COMMS_PROBLEM_SHOW_INTERVAL);
        }
    }

}
