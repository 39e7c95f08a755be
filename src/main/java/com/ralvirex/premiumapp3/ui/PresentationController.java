/*
 * Acts as the navigation hub for one Android activity: it wraps the activity's support
 * FragmentManager, reached through the PresentationInterface, and shows screens by calling each
 * fragment's static show method with this controller. A back press goes from onBackPressed to the
 * registered BackKeyPressedListeners and then, unless manual popping is set, into
 * performPopBackStackLogic. That method lets the drawer take the key first, then removes the top
 * fragment and uses the remaining backstack count to decide whether the activity must finish.
 * Every backstack change also updates the toolbar's up arrow and drawer lock, and stores a dump of
 * the backstack for Crashlytics. setDrawer must run before any drawer or menu method, because
 * those use the DrawerManager and MenuItems it builds. Smaller helpers dial phone numbers for
 * bookings, style the action bar title, and show or hide the soft keyboard on the main looper.
 */
package com.ralvirex.premiumapp3.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.location.Address;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_MAP_LOCATION_FOCUS_NO_LONGER_REQUIRED;
import com.ralvirex.premiumapp3.events.EVENT_MAP_LOCATION_FOCUS_REQUIRED;
import com.ralvirex.premiumapp3.events.EVENT_MAP_MOVE_MY_LOCATION;
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW;
import com.ralvirex.premiumapp3.events.EVENT_UI_HIDE_NOTIFICATION;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_NOTIFICATION;
import com.ralvirex.premiumapp3.events.EVENT_UI_USER_EVENT_MESSAGE;
import com.ralvirex.premiumapp3.feed.AppEvent;
import com.ralvirex.premiumapp3.feed.BookingContent;
import com.ralvirex.premiumapp3.feed.BookingStatus;
import com.ralvirex.premiumapp3.feed.ETADetails;
import com.ralvirex.premiumapp3.feed.FlightDetails;
import com.ralvirex.premiumapp3.feed.UserProfile;
import com.ralvirex.premiumapp3.services.BusinessLogic;
import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.controls.DrawerList;
import com.ralvirex.premiumapp3.ui.controls.DrawerManager;
import com.ralvirex.premiumapp3.ui.datatype.MenuItems;
import com.ralvirex.premiumapp3.ui.fragments.AboutFragment;
import com.ralvirex.premiumapp3.ui.fragments.AddAccountFragment;
import com.ralvirex.premiumapp3.ui.fragments.AddAddressFragment;
import com.ralvirex.premiumapp3.ui.fragments.BookingCompletedFragment;
import com.ralvirex.premiumapp3.ui.fragments.BookingConfirmationFragment;
import com.ralvirex.premiumapp3.ui.fragments.BookingDetailsFragment;
import com.ralvirex.premiumapp3.ui.fragments.BookingFragment;
import com.ralvirex.premiumapp3.ui.fragments.BookingListFragment;
import com.ralvirex.premiumapp3.ui.fragments.ChangePasswordFragment;
import com.ralvirex.premiumapp3.ui.fragments.CitiesListFragment;
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment;
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationIdentifier;
import com.ralvirex.premiumapp3.ui.fragments.CustomAddCreditCardFragment;
import com.ralvirex.premiumapp3.ui.fragments.CustomMessageDialogFragment;
import com.ralvirex.premiumapp3.ui.fragments.DriverNotesFragment;
import com.ralvirex.premiumapp3.ui.fragments.EditAddressFragment;
import com.ralvirex.premiumapp3.ui.fragments.EditAddressFragment2;
import com.ralvirex.premiumapp3.ui.fragments.LandingPageFragment;
import com.ralvirex.premiumapp3.ui.fragments.LoginFragment;
import com.ralvirex.premiumapp3.ui.fragments.LoyaltyFragment;
import com.ralvirex.premiumapp3.ui.fragments.LoyaltyListFragment;
import com.ralvirex.premiumapp3.ui.fragments.LoyaltyTopUpFragment;
import com.ralvirex.premiumapp3.ui.fragments.MapViewFragment;
import com.ralvirex.premiumapp3.ui.fragments.PromtionFragment;
import com.ralvirex.premiumapp3.ui.fragments.RegisterFragment;
import com.ralvirex.premiumapp3.ui.fragments.SelectAddPaymentFragment;
import com.ralvirex.premiumapp3.ui.fragments.SelectFlightPickupFragment;
import com.ralvirex.premiumapp3.ui.fragments.SelectPaymentMethod;
import com.ralvirex.premiumapp3.ui.fragments.SelectPickupDateFragment;
import com.ralvirex.premiumapp3.ui.fragments.SplashScreenFragment;
import com.ralvirex.premiumapp3.ui.fragments.ThreeDSecureFragment;
import com.ralvirex.premiumapp3.ui.fragments.TrackingMapViewFragment;
import com.ralvirex.premiumapp3.ui.fragments.UserProfileFragment;
import com.ralvirex.premiumapp3.ui.interfaces.BackKeyPressedListener;
import com.ralvirex.premiumapp3.ui.interfaces.ParameterInterface;
import com.ralvirex.premiumapp3.ui.interfaces.PresentationInterface;
import com.ralvirex.premiumapp3.utils.MainThreadBus;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.ThreeDSecureContent;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * <p>
 * Maintains the fragment backstack state and makes appropriate calls to the PresentationInterface implementation
 * accordingly.
 * </p>
 */
public class PresentationController {

	// Callback interface and implementor
	private PresentationInterface mPresentationInterface 	= null;
	/**
	 * Built by setDrawer only when it is given a layout. The drawer methods below and the
	 * toolbar's navigation click all call through it, so setDrawer must run with a layout before
	 * any of them.
	 */
	private DrawerManager		  mDrawerManager 			= null;
	private DrawerLayout	  	  mDrawerlayout 			= null;
	private DrawerLayout.DrawerListener mDrawerListener		= null;

	/**
	 * Static and read from the application context when the class loads, so getColour works
	 * without an instance; the Resources below are resolved once from it.
	 */
	private static Context mContext 						= ApplicationInstance.getContext();
	private static Resources mResources						= mContext.getResources();
	
	/**
	 * Shared event bus; requestLockedZoom posts the map focus events on it.
	 */
	private MainThreadBus mBus 							    = ApplicationInstance.mBus;

	/**
	 * Holds the fragment most recently passed to showBaseFragment.
	 */
	Fragment mBaseFragment;
	/**
	 * Resolved once per controller from the application context and shared by the delayed show and
	 * hide keyboard runnables.
	 */
	private InputMethodManager imm							= (InputMethodManager) ApplicationInstance.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

	/**
	 * Back key listeners in registration order. notifyBackKeyListeners walks the list from the
	 * end, so the most recent registrant runs first. ArrayList allows duplicates, and remove drops
	 * only the first match.
	 */
	private List<BackKeyPressedListener> listener      		= new ArrayList<BackKeyPressedListener>();
	/**
	 * When true, onBackPressed still notifies listeners but skips the pop and returns
	 * BACK_KEY_NO_ACTION_REQUIRED. setManualPopBackStack sets it; setAutoPopBackStack and
	 * remotePopBackstack clear it.
	 */
	private boolean delaypopbackstack							= false;
	
	/**
	 * Tag passed by onBackPressed to removeFragment. When no fragment carries this tag,
	 * removeFragment removes the fragment named by the top backstack entry instead.
	 */
	private static final String LAST_FRAGMENT 				= "LAST_FRAGMENT";

	/** The screen to return to, when the user returns to the 'home' screen from another non-final screen
	 */
	private static final ScreenSets ROOT_SCREEN             = ScreenSets.CURRENT_LOCATION_SCREEN;
	/**
	 * Flag shared by the whole process and read by showMap. It starts false and changes only
	 * through setCanUseMap.
	 */
	private static boolean CAN_USE_MAP						= false;

	/**
	 * Returned from the onBackPressed method when the Android Activity should not finish.
	 */
	public static final int BACK_KEY_NO_ACTION_REQUIRED = 0;
	/**
	 * Returned from the onBackPressed method when the Android Activity should run finish().
	 */
	public static final int BACK_KEY_FINISH_ACTIVITY_REQUIRED   = 1;

    /**
     * Crashlytics key under which the backstack listener stores the latest dumpBackstack string.
     */
    private static final String BACKSTACK_KEY = "BACKSTACK";

    /**
     * Drawer menu positions used by showNavigationScreen. The tracking (1), loyalty (3) and cities
     * (6) values match the literal visibility indexes in the setDrawerSideMenu methods, so
     * reordering the menu array means changing both places.
     */
    private static final int DEFAULT_BOOKING_ELEMENT_INDEX      = 0;
    private static final int DEFAULT_TRACKING_ELEMENT_INDEX     = 1;
    private static final int DEFAULT_LOYALTY_ELEMENT_INDEX      = 3;
    private static final int DEFAULT_CITIES_LIST_INDEX          = 6;

	
	/**
	 * Backstack entry count at or below which backStackContainsEntries reports false. With three
	 * entries the toolbar shows the drawer icon and unlocks the drawer; with four it shows the up
	 * arrow and locks the drawer.
	 */
	private static final int ROOT_ACTIVITY_VALUE        = 3;

    /**
     * Screens the UI may be asked to show; names double as backstack tags.
     */
    public enum ScreenSets {
        SPLASH_SCREEN,
        CURRENT_LOCATION_SCREEN,
        EDIT_ADDRESS_SCREEN,
        BOOKING_SCREEN,
        BOOKING_LIST_SCREEN,
        BOOKING_CONFIRMATION,
        BOOKING_COMPLETED,
        SELECT_PAYMENT_METHOD,
        SELECT_PICKUP_DATE,
        ADD_DESTINATION_SCREEN,
        DRIVER_NOTES_SCREEN,
        PROMOTION_CODE_SCREEN,
    }


	/**
	 * Default Constructor. Initializes the Controller with the presentation interface.
	 */
	public PresentationController(PresentationInterface _context){
        Debug.info();
		mPresentationInterface = _context;
        // Registering the listener here reads the activity's FragmentManager, so the interface
        // must already return a live activity when the controller is constructed.
        setBackstackChangeListener();
	}

	/**
	 * Posts the event to the UI as a user event message.
	 */
	public void dispatchCancellationEventToUI(AppEvent _event){
		EVENT_UI_USER_EVENT_MESSAGE message = new EVENT_UI_USER_EVENT_MESSAGE(_event);
	}

	/**
	 * Dials the service number from Settings. The two-argument overload would fall back to that
	 * same number for null or empty input anyway.
	 */
	public void callTelephoneNumber(Context context) {
        callTelephoneNumber(context,Settings.getInstance().getTaxiServiceTelephoneNumber());
    }

    public void callTelephoneNumber(Context context, String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call, so no call permission is required.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        // Needed when the context is not an Activity, such as the application context, because
        // startActivity from a non-activity context requires a new task.
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // A null or empty number is replaced with the service number before the tel: URI is built.
        if(phoneNumber == null || phoneNumber.equals("")) {
            phoneNumber = Settings.getInstance().getTaxiServiceTelephoneNumber();
        }

        callIntent.setData(Uri.parse("tel:" + phoneNumber));
        context.startActivity(callIntent);
    }

    /**
     * The booking comes from the user profile. If findBookingById returns null, callBooking does
     * nothing.
     */
    public void callBookingId(Context context, int editingBookingID) {
        //Get the Booking from UserProfile.
        BookingContent booking = UserProfile.getInstance().findBookingById(editingBookingID);
        callBooking(context, booking);
    }

    /**
     * Picks which number to dial. The driver's number is used only while the booking is Dispatched
     * or VehicleArrived and a non-empty driver number exists. Otherwise the vendor number is used,
     * and failing that the service number. For example, a Dispatched booking with no vehicle
     * details falls through to the vendor phone.
     */
    public void callBooking(Context context, BookingContent booking) {
        if (booking != null) {
            String driverPhoneNo = null;
            if (booking.getVehicleDetails() !=null) {
                driverPhoneNo = booking.getVehicleDetails().getDriverTelephoneNumber();
            }
            BookingStatus status = booking.getBookingStatus();
            if ((status == BookingStatus.Dispatched || status == BookingStatus.VehicleArrived) && (driverPhoneNo != null && !driverPhoneNo.equals(""))) {
                callTelephoneNumber(context, driverPhoneNo);
            } else {
                if (booking.getVendorPhone() == null || booking.getVendorPhone().equals("")) {
                    callTelephoneNumber(context);
                } else {
                    callTelephoneNumber(context, booking.getVendorPhone());
                }
            }
        }
    }

    /**
     * Same vendor-then-service fallback as callBooking, without the driver step; a null booking
     * places no call.
     */
    public void callBookingVendor(Context context, BookingContent booking) {
        if (booking != null) {
            if (booking.getVendorPhone() == null || booking.getVendorPhone().equals("")) {
                callTelephoneNumber(context);
            } else {
                callTelephoneNumber(context, booking.getVendorPhone());
            }
        }
    }

    /**
     * The booking is looked up once and captured as final. The dialog's OnCancelListener therefore
     * calls the vendor of the booking found when the dialog was built.
     */
    public void showBookingCancellationFailure(final Context context, final int editingBookingID) {
        final BookingContent booking = UserProfile.getInstance().findBookingById(editingBookingID);
        EVENT_UI_SHOW_MESSAGE_DIALOG message = new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.booking_cancellation_failed_title
                , R.string.booking_cancellation_failed
                , R.string.booking_cancellation_close
                , R.string.booking_cancellation_call
                , CustomMessageDialogFragment.DIALOG_STYLE.TWO_BUTTON, CustomMessageDialogFragment.DIALOG_PURPOSE.WARNING, false, false, -1, null,
                new CustomMessageDialogFragment.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        callBookingVendor(context, booking);
                    }
                });
    }

    /**
     * Casts the interface's activity to MapViewActivity, so it works only while hosted by that
     * activity; any other activity raises ClassCastException.
     */
    public EVENT_PROGRESS_VIEW.Status getProgressWaitingScreenStatus() {
        MapViewActivity mapView = (MapViewActivity) mPresentationInterface.getActivityContext();
        return mapView.getDimmerPanelStatus();

    }

    public void setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status _status) {
        EVENT_PROGRESS_VIEW message = new EVENT_PROGRESS_VIEW(_status);

    }

    /**
     * Styles the title before setting it. If a fixed marker substring is present, its first
     * occurrence gets the logo colour plus bold italic; otherwise the whole title gets the
     * emphasis colour from Settings. For example, with the marker starting at index 5, both spans
     * cover characters 5 to 7 (end 8 exclusive).
     */
    public void setActionBarTitle(String title) {
        ActionBar ac = mPresentationInterface.getActivityContext().getSupportActionBar();
        SpannableString s = new SpannableString(title);
        if (title.contains("iGo")) {
            int start = title.indexOf("iGo");
            int finish = start + "iGo".length();
            ForegroundColorSpan indexFieldColorSpan = new ForegroundColorSpan(ContextCompat.getColor(mPresentationInterface.getActivityContext(), R.color.igo_logo_colour));
            StyleSpan indexFieldBold = new StyleSpan(Typeface.BOLD_ITALIC);
            s.setSpan(indexFieldColorSpan, start, finish, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(indexFieldBold, start, finish, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // The Settings key is the emphasisFGColour resource string, resolved through the
            // activity's resources, and the returned int is used directly as the span colour.
            ForegroundColorSpan indexFieldColorSpan = new ForegroundColorSpan(Settings.getInstance().getDynamicIntValue(mPresentationInterface.getActivityContext().getResources().getString(R.string.emphasisFGColour)));
            s.setSpan(indexFieldColorSpan, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The spans are built even when there is no action bar; this check only guards setTitle.
        if (ac != null) {
            ac.setTitle(s);
        }
    }

    /**
     * True only when the backstack holds more entries than ROOT_ACTIVITY_VALUE, meaning the user
     * is above the base screens.
     */
    private boolean backStackContainsEntries() {
        boolean entryFound = true;
        int currentStackCount = getFragmentManager().getBackStackEntryCount();
        if (currentStackCount <= ROOT_ACTIVITY_VALUE) {
            entryFound = false;
        }
        return entryFound;
    }

    /**
     * Scans from the bottom and stops at the first entry whose name equals
     * CurrentLocationFragment's tag. An entry added with a null name would throw on contentEquals.
     */
    private boolean backStackContainsRootEntry() {
        boolean entryFound = false;
        int currentStackCount = getFragmentManager().getBackStackEntryCount();
        for (int currentCount = 0; currentCount < currentStackCount; currentCount++) {
            FragmentManager.BackStackEntry entry = getFragmentManager().getBackStackEntryAt(currentCount);
            if (entry.getName().contentEquals(CurrentLocationFragment.FRAGMENT_TAG)) {
                entryFound = true;
                break;
            }
        }
        return entryFound;
    }

    /**
     * Runs at setup and on every backstack change. Above the base screens it shows the up arrow
     * and locks the drawer closed. Otherwise it hides the arrow, unlocks the drawer and resyncs
     * the toggle so its indicator matches the drawer again.
     */
    private void autosetActionBarState(final ActionBarDrawerToggle _drawerToggle) {
        ActionBar ab = mPresentationInterface.getActivityContext().getSupportActionBar();

        if (backStackContainsEntries() && _drawerToggle != null) {
            Debug.info("setting home as up enabled");
            ab.setDisplayHomeAsUpEnabled(true);
            drawerLockClosed();

            new EVENT_UI_HIDE_NOTIFICATION();

        } else {
            Debug.info("setting home as up disabled");
            ab.setDisplayHomeAsUpEnabled(false);
            drawerUnlockOpen();
            _drawerToggle.syncState();

            new EVENT_UI_SHOW_NOTIFICATION();
        }
    }

    /**
     * When called, this method ensures that the actionBar state is monitored and
     * automatically set according to the state of the backstack.
     * When Called:-
     * 1.) It adds a listener to the backStack, so the ActionBar state is set again on every change.
     */
    private void enableToolBarStateManagement(final ActionBarDrawerToggle _drawerToggle) {
        Debug.info();
        //this should be set initially.
        autosetActionBarState(_drawerToggle);
        //now the listener
        getFragmentManager().addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener() {
                    @Override
                    public void onBackStackChanged() {
                        autosetActionBarState(_drawerToggle);
                    }
                });
    }

    /**
     * Sets the toolbar as the ActionBar and colours it, then creates & attaches a drawer toggle to the
     * DrawerLayout. calls enableToolBarStateManagement.
     */
    public void setupToolBar(final AppCompatActivity _activity, final DrawerLayout _drawerLayout, Toolbar _toolbar) {
        Debug.info();
        // Must come first so that the getSupportActionBar calls made later in
        // autosetActionBarState return this toolbar.
        _activity.setSupportActionBar(_toolbar);
        // Translate the colour
        int colour = Settings.getInstance().getTranslatedSettings().getNavigationBarBGColour();
        _toolbar.setBackgroundColor(colour);

        // Both accessibility description ids point at the same string resource.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(_activity, _drawerLayout, _toolbar, R.string.booking_screen_button_text_notes, R.string.booking_screen_button_text_notes);

        drawerToggle.setDrawerIndicatorEnabled(true);

        // Registering the toggle as a drawer listener keeps its indicator in step as the drawer
        // slides.
        _drawerLayout.addDrawerListener(drawerToggle);
        _toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The navigation icon serves as both up and menu. Above the base screens it routes
                // through the activity's back handling; otherwise it opens the drawer.
                if (backStackContainsEntries()) {
                    _activity.onBackPressed();
                } else {
                    mDrawerManager.openDrawer();
                }
            }
        });
        // Matches the indicator to the drawer's current state before the backstack-driven handling
        // takes over.
        drawerToggle.syncState();
        enableToolBarStateManagement(drawerToggle);
    }


    /**
     * Shows tracking for the profile's latest tracking booking, or an information dialog when
     * there is none; returns this for chaining.
     */
    public PresentationController showTrackingScreenLatest() {
        Debug.info();
        BookingContent booking = UserProfile.getInstance().getLatestTrackingBooking();
        if(booking != null)
            TrackingMapViewFragment.show(this, booking );
        else
            new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.tracking_screen_title, R.string.tracking_dialog_not_available,
                    R.string.tracking_dialog_close_button, CustomMessageDialogFragment.DIALOG_PURPOSE.INFORMATION);

        return this;
    }


	public PresentationController showTrackingScreenBasedOnBookingRecord(BookingContent _trackingBooking){
		Debug.info();

        TrackingMapViewFragment.show(this, _trackingBooking);

		return this;
	}

	public PresentationController exitTrackingScreen(){
		Debug.info();
		// Pops inclusively, so the tracking entry and everything above it go. This matches only if
		// that entry was added under the fragment's simple class name; an unknown name pops
		// nothing.
		popBackStackDownTo(TrackingMapViewFragment.class.getSimpleName());
		return this;
	}
	
	public PresentationController showBookingCompletedScreen(AppEvent _completedEvent) {
		Debug.info();

        //Now add the BookingCompletedFragment.
        BookingCompletedFragment.show(this, _completedEvent);

		return this;
	}

	/**
	 * Instruct the UI layer to display the Splash Screen.
	 */
	public PresentationController showSplashScreen() {
		Debug.info();
		// Guarded so that repeated calls do not stack a second splash screen.
		if (!SplashScreenFragment.isOnBackStack(this)) {
			SplashScreenFragment.show(this);
		}
		return this;
	}

	/**
	 * Hides the window title and sets the window's system bar flags.
	 */
	public PresentationController setMainWindowFeatures() {
		Debug.info();
		// requestWindowFeature must be called before the activity sets its content view, so this
		// call belongs early in the activity's startup.
		mPresentationInterface.getActivityContext().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The second argument is the mask, so only these two flags change and the other window
		// flags keep their values.
		mPresentationInterface.getActivityContext().getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
				WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		return this;
	}

	/**
	 * Used to add the default 'base' fragment.
	 */
	public PresentationController showBaseFragment(Fragment _fragment, String _tag) {
		Debug.info("TAG = "+_tag);
		mBaseFragment = _fragment;

		// Adds rather than replaces into fragment_container_base and records a backstack entry
		// named by _tag, so the base screen counts toward ROOT_ACTIVITY_VALUE. Plain commit runs
		// asynchronously and, unlike showFragment, throws if called after the activity state is
		// saved.
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		trans.addToBackStack(_tag);
		trans.add(R.id.fragment_container_base, mBaseFragment).commit();

		return this;
	}

	/**
	 * Displays a Fragment
	 */
	public PresentationController showFragment(Fragment _fragment) {
		Debug.info();
		// Each fragment builds its own transaction, so the fragment must implement
		// ParameterInterface or the cast fails. commitAllowingStateLoss lets this run even after
		// state is saved, but the change can then be lost if the activity is restored.
		FragmentTransaction transaction = ((ParameterInterface)_fragment).getFragmentTransaction(getFragmentManager());
        transaction.commitAllowingStateLoss();
		return this;
	}

	/**
	 * Looks up by tag, not by id, and returns null when no fragment has that tag.
	 */
	public Fragment findFragmentById(String _fragmentTag) {
		Fragment fragment = null;
		FragmentManager manager = getFragmentManager();
		fragment = manager.findFragmentByTag(_fragmentTag);
		return fragment;
	}

	/**
	 * removes a fragment
	 */
	public PresentationController removeFragment(String _fragmentTag) {
		Debug.info();
		Fragment fragment = getFragmentManager().findFragmentByTag(_fragmentTag);

		FragmentTransaction transaction;
		if(fragment != null){
			transaction = ((ParameterInterface)fragment).getFragmentRemovalTransaction(getFragmentManager());
			if(transaction != null) {

                transaction.commit();
            }
		} else if (_fragmentTag.contentEquals(LAST_FRAGMENT)) {
			fragment = getNextAvailableBackstackFragment();
			transaction = null;
			if (fragment != null) {
				transaction = ((ParameterInterface)fragment).getFragmentRemovalTransaction(getFragmentManager());
			}
			if (transaction != null) {
                transaction.commit();
            }
		}
		return this;
	}

	/**
	 * Returns the current AppCompat fragment manager.
	 */
	private FragmentManager getFragmentManager() {
		return mPresentationInterface.getActivityContext().getSupportFragmentManager();
	}

	/**
	 * Returns the TAG of the top entry on the backstack.
	 */
	private String getNextAvailableBackstackFragmentTag() {
		// Expects a non-empty backstack; with zero entries, getBackStackEntryAt(-1) throws.
		FragmentManager manager = getFragmentManager();
		int currentBackstackCount = manager.getBackStackEntryCount();
		String tag = manager.getBackStackEntryAt(currentBackstackCount-1).getName();
		return tag;
	}

	/**
	 * Returns the next backstack fragment, or null if we do not have one in this context
	 */
	private Fragment getNextAvailableBackstackFragment() {
		// Unlike the tag helper above, this returns null on an empty stack. It also returns null
		// when the top entry's name matches no fragment tag, so it finds the fragment only if
		// fragments are added under their entry names.
		FragmentManager manager = getFragmentManager();
		int currentBackstackCount = manager.getBackStackEntryCount();


		Fragment fragment = null;
		if (currentBackstackCount > 0) {
			String tag = manager.getBackStackEntryAt(currentBackstackCount-1).getName();
			fragment = manager.findFragmentByTag(tag);
		}
		return fragment;
	}

	/**
	 * Looks for a Fragment Tag on the backstack.
	 */
	public boolean isInFragementBackstack(String fragmentTagToBeSearchedFor) {
		// Linear scan from the bottom that stops at the first entry whose name matches exactly.
		FragmentManager manager = getFragmentManager();
		int currentBackstackCount = manager.getBackStackEntryCount();

		boolean retval = false;

		for (int a = 0; a < currentBackstackCount; a++) {
			String tag = manager.getBackStackEntryAt(a).getName();
			if (tag.contentEquals(fragmentTagToBeSearchedFor)) {
				Debug.info("found matching fragment on backstack: " + tag);
				retval = true;
				break;
			}
		}

		return retval;
	}

	/**
	 * String dump of fragments on backstack, for debug purposes
	 */
	public String dumpBackstack() {
		// Joins entry names from bottom to top with "->". For example, entries A, B, C give
		// "A->B->C", and an empty stack gives an empty string.
		Debug.info();
		String currentTag = "";
		StringBuilder sb = new StringBuilder();
		FragmentManager manager = getFragmentManager();
		int currentBackstackCount = manager.getBackStackEntryCount();

		for (int a = 0; a < currentBackstackCount; a++) {
			currentTag = manager.getBackStackEntryAt(a).getName();
			if (sb.length() > 0) {
				sb.append("->" + currentTag);
			} else {
				sb.append(currentTag);
			}
			Debug.info("currentTag at # = " + a + " " + currentTag + "\n");
		}
		return sb.toString();
	}
	
	/**
	 * Add listener for a Back Key Pressed
	 */
    public void addBackKeyPressedListener(BackKeyPressedListener backKeyPressedListener) {
        listener.add(backKeyPressedListener);
    }

    /**
     * Remove listener for a Back Key Pressed
     */
    public void removeBackKeyPressedListener(BackKeyPressedListener backKeyPressedListener) {
        listener.remove(backKeyPressedListener);
    }

   	/**
	 * Notifies listeners that the back key has been pressed, most recently added first
    */
    private void notifyBackKeyListeners(){
        // Walking by index from the end also tolerates a listener removing itself during its
        // callback, because that removal does not shift the indexes still to be visited.
        for(int index=listener.size()-1;index>=0;index--)
            listener.get(index).onBackKeyPressed();
    }

      /**
	 * Leaves popping the backstack to the current screen instead of onBackPressed
    */
    public void setManualPopBackStack(){
    	delaypopbackstack = true;
    }
    
    public boolean isManualPopBackStack() { 
    	return delaypopbackstack;
    }
    
    /**
	 * Lets onBackPressed pop the backstack again
    */
    public void setAutoPopBackStack(){
    	delaypopbackstack = false;
    }

	/**
	 * An open drawer takes the key first: if DrawerManager.onBackPressed reports it consumed the
	 * key, nothing is removed. Otherwise the top fragment is removed and the remaining entry count
	 * decides the result. In the MAIN state, three or fewer entries finish the activity; in any
	 * other state, including null, only exactly one does.
	 */
	private int performPopBackStackLogic(String tag, BusinessLogic.UI_STATE uiState) {
		Debug.info("popping "+ tag);

		boolean closeActivity = true;
		if(mDrawerManager != null){
			// allow the drawer to consume the back key event if it is opened
			if(mDrawerManager.onBackPressed() == true){
				closeActivity = false;
			}

		}

		if(closeActivity == true) {
			
			removeFragment(tag);

			
			int currentBackstackCount = getFragmentManager().getBackStackEntryCount();
			
			boolean closeActivityBecauseOfStackCount = false;
			
			if(uiState == BusinessLogic.UI_STATE.MAIN){
				// For example, in MAIN with three entries left the caller is told to finish the
				// activity; with four, the back key is only consumed.
				closeActivityBecauseOfStackCount = (currentBackstackCount <= 3);
			} 
			else {
				// remotePopBackstack passes a null state, so it always lands in this branch, and
				// it discards the result.
				closeActivityBecauseOfStackCount = currentBackstackCount == 1;
			}

			if(closeActivityBecauseOfStackCount){
				return BACK_KEY_FINISH_ACTIVITY_REQUIRED;
			}

		}

		return BACK_KEY_NO_ACTION_REQUIRED; // we've consumed the back event
	}

	/**
	 * Set's up helper object to monitor the backstack changes
	 */
	public void setBackstackChangeListener() {
		Debug.info();
		// Stays registered alongside the toolbar listener from enableToolBarStateManagement. Each
		// change overwrites the BACKSTACK Crashlytics value with a fresh dump, so crash reports
		// carry the stack as it last stood.
		getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

			@Override
			public void onBackStackChanged() {
				Debug.info("backstack changed!!!");
				Crashlytics.setString(BACKSTACK_KEY, dumpBackstack());
			}
		});
	}

	private String getNext() {
		FragmentManager manager = getFragmentManager();
		int currentBackstackCount = manager.getBackStackEntryCount();
		String tag = manager.getBackStackEntryAt(currentBackstackCount-2).getName();
		return tag;
	}

	/**
	 * Simply navigates back down the backstack to the screen with tag name.
	 */
	public void popBackStackDownTo(String tag) {
		// POP_BACK_STACK_INCLUSIVE removes the named entry as well. The pop is queued rather than
		// immediate, and an unknown name pops nothing.
		getFragmentManager().popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}


	
	
	// ---------------------
	//  Fragment Navigation
	// ---------------------

	public void showRegistrationScreen() {
        Debug.info();
        RegisterFragment.show(this);
    }

    public void showBookingConfirmationScreen(BookingContent booking) {
        BookingConfirmationFragment.show(this, booking);
    }

    public void showLandingScreen() {
        Debug.info();
        // Guarded so that repeated calls do not stack a second landing page.
        if (!LandingPageFragment.isOnBackStack(this)) {
            LandingPageFragment.show(this);
        }
        // The Play services check runs on every call, even when the landing screen was already on
        // the stack.
        mPresentationInterface.checkGooglePlayAvailability();
    }

	/**
	 * Call to show the login screen. Currently doesn't check if we are already on the backstack...
	 */
	public void showLoginScreen() {
        Debug.info();
        LoginFragment.show(this);
    }

	/**
	 * Relies on the corresponding Activity to close itself down if necessary.
	 */
	public void popBackstack(){
		Debug.info();
		// Queues a single pop without checking the remaining count, so finishing the activity is
		// left to the caller.
		getFragmentManager().popBackStack();
	}

	public void remotePopBackstack(String _currentFragmentTag){
		Debug.info();
		// Runs the same drawer and removal logic as the back key but ignores the finish decision,
		// then turns automatic popping back on.
		performPopBackStackLogic(_currentFragmentTag, null);
		delaypopbackstack = false;
	}

	/**
	 * pop back stack to initial state
	 */
	public void popAllFragments() {
		Debug.info();
		// A null name with INCLUSIVE pops every entry, and popBackStackImmediate runs the pops
		// before returning.
		getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	public void popToRootFragment() {
		Debug.info();
		// Flag 0 keeps the current-location entry itself and pops only the entries above it; if
		// that tag is absent, nothing is popped.
		getFragmentManager().popBackStack(CurrentLocationFragment.FRAGMENT_TAG, 0);
	}

	/**
	 * Pops down to the payment method list, or to the root screen if that fails.
	 */
	public void popToPaymentMethodList() {
		Debug.info();
		getFragmentManager();
		try {
			popBackStackDownTo(SelectAddPaymentFragment.class.getSimpleName());
		} catch (Exception e) {
			popToRootFragment();
		}
	}
	
	/**
	 * Asks the presentation interface to close down.
	 */
	public void lateCloseDown(){
		mPresentationInterface.lateCloseDown();
	}
	
	/**
	 * Handles a back key press; returns one of the BACK_KEY_* values.
	 */
	public int onBackPressed(BusinessLogic.UI_STATE _currentState) {
		Debug.info();

        //Only notify listeners if the DrawerManager won't consume the event
		if(mDrawerManager == null || !mDrawerManager.willWeConsumeBackPressedEvent()) {
			notifyBackKeyListeners();
		}
		int retval = BACK_KEY_NO_ACTION_REQUIRED;
		// In manual mode the current screen must pop itself, for example through
		// remotePopBackstack, so this returns no action.
		if(delaypopbackstack == false)
			retval = performPopBackStackLogic(LAST_FRAGMENT, _currentState);
		return retval;
	}

	public PresentationController showMap() {
		Debug.info();
		// If the map is unusable, the availability check runs. If that check enables the map
		// through setCanUseMap before it returns, showMap calls itself once, and the inner call
		// takes the first branch. If the flag stays false, nothing is shown.
		if (canUseMap()) {
			MapViewFragment.show(this);
			CurrentLocationIdentifier.show(this);
		}else {
            mPresentationInterface.checkGooglePlayAvailability();
            if(canUseMap()) {
				showMap();
            }
		}
        return this;
    }
    
    public void showBookingScreen(Address pickupLocation, Address destinationLocation, int vehicleSpecificationId, ETADetails etaDetails, int publishedETA, FlightDetails flightdetails) {
        Debug.info();
        BookingFragment.show(this, pickupLocation, destinationLocation, vehicleSpecificationId, etaDetails, publishedETA, flightdetails);
    }

    public PresentationController showPickupLocationScreen(){
        Debug.info();
        CurrentLocationFragment.show(this);
        
        return this;
    }

    public void showMenu() {
		Debug.info();
		mDrawerManager.openDrawer();
    }

	public void removeMenu() {
		Debug.info();
		mDrawerManager.closeDrawer();
    }

	public void showSearch() {
		Debug.info();
		AddAddressFragment.show(this, true, null);
    }
	
	public void addDrawerListener(DrawerLayout.DrawerListener _listener) {
		mDrawerManager.addDrawerListener(_listener);
    }

	public void removeDrawerListener(DrawerLayout.DrawerListener _listener) {
		mDrawerManager.removeDrawerListener(_listener);
	}

	public void drawerClose() {
		Debug.info();
		mDrawerManager.closeDrawer();
	}

	public void drawerLockClosed() {
		Debug.info();
		mDrawerManager.lock();
	}

    public void drawerLockClosedDelayed(int _delay) {
        Debug.info();
        mDrawerManager.lockDrawerDelayed(_delay);
    }
	
	public void drawerUnlockOpen(){
		Debug.info();
		mDrawerManager.unlock();
	}

    MenuItems mMenuItems = null;

    public PresentationController setDrawer(DrawerLayout _layout, DrawerList list) {
        // The menu model is always rebuilt from the side_menu_items array, but a DrawerManager is
        // created only when a layout is given, so a null layout leaves any earlier manager in
        // place.
        List<String> menuItemsListStr = Arrays.asList(ApplicationInstance.getContext().getResources().getStringArray(R.array.side_menu_items));
        mMenuItems = new MenuItems(menuItemsListStr);
        if (_layout != null) {
            mDrawerManager = new DrawerManager(_layout, list);
        }
        return this;
    }

	public void setBookingMenuItemNumber(int _value) {
		if(mMenuItems != null) {
			// Index 0 is the bookings entry, matching DEFAULT_BOOKING_ELEMENT_INDEX. The whole
			// model is pushed back to the drawer list after the change.
			mMenuItems.getItem(0).setNumber(_value);
			mDrawerManager.getDrawerList().setElements(mMenuItems);
		}
	}
    /**
     * Besides tracking at index 1, this also sets index 6 from Settings. That entry is hidden only
     * when translated settings exist and report a non-national app; if Settings or its translated
     * settings are null, it stays visible.
     */
    private PresentationController setDrawerSideMenuTrackingOptionEnabled (boolean enable) {
        if(!enable) {
            mMenuItems.setItemVisibility(1, false);
        }else {
            mMenuItems.setItemVisibility(1, true);
        }

        if(Settings.getInstance() != null
                && Settings.getInstance().getTranslatedSettings() != null
                && !Settings.getInstance().getTranslatedSettings().isNationalApp()){
            mMenuItems.setItemVisibility(6, false);

        }else {
            mMenuItems.setItemVisibility(6, true);
        }

        mDrawerManager.getDrawerList().setElements(mMenuItems);
        return this;
    }

    /**
     * Index 3 matches DEFAULT_LOYALTY_ELEMENT_INDEX; the model is pushed to the drawer list after
     * the change.
     */
    private PresentationController setDrawerSideMenuLoyaltyOptionEnabled (boolean enable) {
        if(!enable) {
            mMenuItems.setItemVisibility(3, false);
        }else {
            mMenuItems.setItemVisibility(3, true);
        }

        mDrawerManager.getDrawerList().setElements(mMenuItems);
        return this;
    }

    /**
     * Does nothing for a logged-out user, so menu visibility keeps whatever was set last. When the
     * user is logged in, tracking follows whether the active booking is dispatched, and loyalty
     * follows the translated settings flag. The tracking call also re-evaluates the cities entry.
     */
    public void setDrawerOptionsVisibility(){

        Debug.info();
	    if(UserProfile.isLoggedIn()) {
            if(UserProfile.getInstance().isActiveBookingDispatched()){
                setDrawerSideMenuTrackingOptionEnabled(true);
            } else {
                setDrawerSideMenuTrackingOptionEnabled(false);
            }
            if(Settings.getInstance().getTranslatedSettings().isLoyaltyEnabled()) {
                setDrawerSideMenuLoyaltyOptionEnabled(true);
            }else {
                setDrawerSideMenuLoyaltyOptionEnabled(false);
            }
        }
    }
    public void showEditAddressScreen(Address editingAddress) {
		Debug.info();
		// Two fragments are shown in sequence: EditAddressFragment first, then
		// EditAddressFragment2 carrying the address being edited.
		EditAddressFragment.show(this);
        EditAddressFragment2.show(this, editingAddress);
	}

    /**
     * Opens the same DriverNotesFragment as showDriverNotesScreen, with the string passed straight
     * through.
     */
    public void showDriverNoScreen(String _driverNo) {

        DriverNotesFragment.show(this, _driverNo);
    }
    public void showPromotionsScreen(String _promotionCode) {

       PromtionFragment.show(this, _promotionCode);
    }
	
	public void showLoyaltyScreen() {
        LoyaltyFragment.show(this);
	}

    public void showDriverNotesScreen(String _driverNotes) {
        DriverNotesFragment.show(this, _driverNotes);
    }
        
    /**
     * Creates the 3DSecure Fragment; and adds it to the stack.
     */
    public void showThreeDSecureScreen(BookingContent _bookingContent) {
    	ThreeDSecureFragment.show(this, _bookingContent);
    }
    
    public void showThreeDSecureScreenTopUp(ThreeDSecureContent _threeDSecureContent) {
    	ThreeDSecureFragment.showFromTopUp(this, _threeDSecureContent);
    }

    public void showSelectPaymentMethod(boolean closeOnSelect, boolean isNationalDisplay, boolean isLoyaltyOn){
        SelectPaymentMethod.show(this, closeOnSelect, isNationalDisplay, isLoyaltyOn);
    }

    public void showSelectFlightPickupScreen(String selectedAirport, String type){
        SelectFlightPickupFragment.show(this,selectedAirport, type);
    }

    public void showSelectAddPayment(){
        SelectAddPaymentFragment.show(this);
    }

    public void showAddAccount(){
        AddAccountFragment.show(this);
    }

    public void showAddCustomCreditCard(){
        CustomAddCreditCardFragment.show(this);
    }

    public void showSelectPickupDate(Calendar initialDate, boolean createBooking){
        SelectPickupDateFragment.show(this, initialDate, createBooking);
    }

    public void showBookingListScreen() {
        BookingListFragment.show(this);
    }

    public void showUserProfile() {
        UserProfileFragment.show(this);

    }

    public void showChangePassword() {
        ChangePasswordFragment.show(this);
    }

    public void showAboutScreen() {
        AboutFragment.show(this);
    }

    public void showCitiesList() {
        CitiesListFragment.show(this);
    }
    
    public void showLoyaltyListScreen() {
        LoyaltyListFragment.show(this);
    }

    public void showLoyaltyTopUpScreen() {
        LoyaltyTopUpFragment.show(this);
    }

    /**
     * Maps a drawer position to a screen. Position 2 opens payment methods with all three flags
     * false, and any position outside 0 to 6 does nothing.
     */
    public void showNavigationScreen(int _index) {
        switch (_index) {
            case DEFAULT_BOOKING_ELEMENT_INDEX:
                showBookingListScreen();
                break;
            case DEFAULT_TRACKING_ELEMENT_INDEX:
                showTrackingScreenLatest();
                break;
            case 2:
                showSelectPaymentMethod(false, false, false);
                break;
            case DEFAULT_LOYALTY_ELEMENT_INDEX:
                showLoyaltyListScreen();
                break;
            case 4:
                showUserProfile();
                break;
            case 5:
                showAboutScreen();
                break;
            case DEFAULT_CITIES_LIST_INDEX:
                showCitiesList();
                break;
            default :
                break;
        }
    }
    public void showAddDestinationScreen(Address address) {
        AddAddressFragment.show(this, false, address);
    }

    public void showBookingDetailsScreen(BookingContent bookingRecord) {
        BookingDetailsFragment.show(this, bookingRecord);
    }

    public void requestLockedZoom(boolean requestLock) {
        // Posts a map focus event on the shared bus: one type to request locked zoom, the other to
        // release it.
        if(requestLock)
            mBus.post(new EVENT_MAP_LOCATION_FOCUS_REQUIRED());
        else
            mBus.post(new EVENT_MAP_LOCATION_FOCUS_NO_LONGER_REQUIRED());
    }

    public static int getColour(int colour) {
        // Static, so callers need no controller. It resolves the colour against the application
        // resources captured at class load, not an activity theme.
        return mResources.getColor(colour);
    }

    public void showKeyboard(View focusView) {
        // A zero delay still posts, so the keyboard call runs on a later pass of the main looper
        // rather than inline.
        showKeyboard(focusView,0);
    }

    public void hideKeyboard(View focusView) {
        hideKeyboard(focusView,0);
    }

    public void showKeyboard(final View focusView, final int delay) {

        // Posting to the main looper lets callers on any thread make the request. The delay gives
        // the view time to attach and take focus before showSoftInput runs.
        Handler delayHandler = new Handler(Looper.getMainLooper());
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                imm.showSoftInput(focusView, InputMethodManager.SHOW_IMPLICIT);
            }
        },delay);

    }

    public void hideKeyboard(final View focusView, final int delay) {

        Handler delayHandler = new Handler(Looper.getMainLooper());
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A null view is ignored here, because the window token is read from it.
                if (focusView != null)
                    imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
            }
        },delay);

    }

    public void setMyLocation() {
	    new EVENT_MAP_MOVE_MY_LOCATION();
    }
    
    /**
     * Reads the process-wide flag that setCanUseMap sets and showMap consults.
     */
    public static boolean canUseMap() {
    	return CAN_USE_MAP ;
    }
    
    public static void setCanUseMap(boolean value) {
    	CAN_USE_MAP  = value;
    }
}
