/*
 * Receives requests as Bundles and starts the matching feed download for each, keeping the
 * AsyncTask it returns in a per-feed field so the task can later be checked, replaced or
 * cancelled. Almost every feed reports back through the shared mCompleteInterface, which turns a
 * result into a ProcessingService message, with the result Parcelable under RESULT_BUNDLE, and may
 * also post a bus event. Handler methods such as handleCabXCoverageUpdate or
 * registerForNotifications then read that Parcelable back out of the message bundle. A separate
 * monitoring task drains the download queue of stage-2 images, pausing on a shared lock between
 * rounds, and shutdownCleanup cancels and clears most stored tasks.
 */
package com.ralvirex.premiumapp3.services;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCE_BYNAME_DOWNLOAD_PROGRESS;
import com.ralvirex.premiumapp3.events.EVENT_UI_STATE_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_UI_USER_EVENT_MESSAGE;
import com.ralvirex.premiumapp3.feed.AcknowledgementInterface;
import com.ralvirex.premiumapp3.feed.AddVZeroPaymentMethod;
import com.ralvirex.premiumapp3.feed.AppEvent;
import com.ralvirex.premiumapp3.feed.AppGetPopularAddresses;
import com.ralvirex.premiumapp3.feed.AppPreferences;
import com.ralvirex.premiumapp3.feed.AutocompleteLookup;
import com.ralvirex.premiumapp3.feed.CancelBooking;
import com.ralvirex.premiumapp3.feed.ChangePassword;
import com.ralvirex.premiumapp3.feed.CompleteInterface;
import com.ralvirex.premiumapp3.feed.DeletePaymentMethod;
import com.ralvirex.premiumapp3.feed.FirebaseFetchToken;
import com.ralvirex.premiumapp3.feed.FirebaseFetchTokenUnregister;
import com.ralvirex.premiumapp3.feed.FlightPickupDetails;
import com.ralvirex.premiumapp3.feed.GetAddressByQuery;
import com.ralvirex.premiumapp3.feed.GetAirlines;
import com.ralvirex.premiumapp3.feed.GetAppBestOfferConfirm;
import com.ralvirex.premiumapp3.feed.GetAppBookingListForUser;
import com.ralvirex.premiumapp3.feed.GetAppEventsForUser;
import com.ralvirex.premiumapp3.feed.GetCabXOperatorCoverage;
import com.ralvirex.premiumapp3.feed.GetCarDetails;
import com.ralvirex.premiumapp3.feed.GetCarLocation;
import com.ralvirex.premiumapp3.feed.GetFlightsByAirportAndAirline;
import com.ralvirex.premiumapp3.feed.GetGoogleRoute;
import com.ralvirex.premiumapp3.feed.GetLoyaltyCardTransactionsFromDate;
import com.ralvirex.premiumapp3.feed.GetLoyaltyEntries;
import com.ralvirex.premiumapp3.feed.GetNearestAddresses;
import com.ralvirex.premiumapp3.feed.GetPaymentMethods;
import com.ralvirex.premiumapp3.feed.GetSearchBestOfferPapp3;
import com.ralvirex.premiumapp3.feed.GetVZeroClientToken;
import com.ralvirex.premiumapp3.feed.GetVehicleMarkers;
import com.ralvirex.premiumapp3.feed.GooglePlaceLookup;
import com.ralvirex.premiumapp3.feed.ImagePreference;
import com.ralvirex.premiumapp3.feed.JudoShield;
import com.ralvirex.premiumapp3.feed.Login;
import com.ralvirex.premiumapp3.feed.RateJourney;
import com.ralvirex.premiumapp3.feed.RefreshBookingDetails;
import com.ralvirex.premiumapp3.feed.Register;
import com.ralvirex.premiumapp3.feed.RegisterDeviceForToken;
import com.ralvirex.premiumapp3.feed.ReleaseBooking;
import com.ralvirex.premiumapp3.feed.ReverseGeocode;
import com.ralvirex.premiumapp3.feed.SaveAccount;
import com.ralvirex.premiumapp3.feed.SaveCreditCard;
import com.ralvirex.premiumapp3.feed.SaveJudoPayCreditCardUsingToken;
import com.ralvirex.premiumapp3.feed.SaveProfile;
import com.ralvirex.premiumapp3.feed.SendPasswordEmail;
import com.ralvirex.premiumapp3.feed.SetDefaultPaymentMethod;
import com.ralvirex.premiumapp3.feed.SystemProfile;
import com.ralvirex.premiumapp3.feed.TopUpLoyaltyTransaction;
import com.ralvirex.premiumapp3.feed.UnRegisterDeviceForToken;
import com.ralvirex.premiumapp3.feed.UserProfile;
import com.ralvirex.premiumapp3.feed.ValidateAccount;
import com.ralvirex.premiumapp3.feed.ValidateEmail;
import com.ralvirex.premiumapp3.feed.ValidateEmailAddress;
import com.ralvirex.premiumapp3.feed.ValidatePhoneNumber;
import com.ralvirex.premiumapp3.utils.DownloadQueue;
import com.ralvirex.premiumapp3.utils.DownloadQueueItem;
import com.ralvirex.premiumapp3.utils.LocationAddress;
import com.ralvirex.premiumapp3.utils.MainThreadBus;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.ralvirex.premiumapp3.utils.Utility;

import java.util.List;

public class BusinessLogic
{
	public static final String RESULT_BUNDLE = "resultBundle";

	/**
	 * Bus taken from the application instance when this object is built; success events from feeds
	 * and the direct error or timeout events below are posted on it.
	 */
	MainThreadBus mBus = ApplicationInstance.mBus;

	/**
	 * Uses the preferences feed's own completion interface rather than mCompleteInterface, so its
	 * results skip the shared message path.
	 */
	AsyncTask mGetAppPreferencesTask;

	/**
	 * While this monitor is RUNNING, a second call to performDownloadStage2BinariesPicassoVersion
	 * starts nothing; setting the field to null makes the running loop stop at its next check.
	 */
	AsyncTask mDownloadQueueMonitoringTask;

	/**
	 * Shared callback handed to nearly every feed. Each outcome is mapped to the message the
	 * result object supplies, so one instance serves all feeds; results must implement
	 * AcknowledgementInterface or the casts below throw.
	 */
	CompleteInterface mCompleteInterface = new CompleteInterface()
	{

		// Success path: grows the thread pool, sends the acknowledgement message with the result
		// attached when it is Parcelable, then posts the feed's success event if it has one.
		@Override
		public <T> void complete(T result)
		{
			Debug.info();
			// Success raises the pool size through ThreadPoolManager, while the error path lowers
			// it; timeout and cancellation leave it as it is.
			ThreadPoolManager.increaseThreadPool(null);
			// A null result would fail when getAcknowledgement is called on the next line, so
			// complete expects a real result, unlike error and timeout, which check for null.
			AcknowledgementInterface ack = (AcknowledgementInterface) result;
			MessageTypes.InternalMessages message = ((AcknowledgementInterface) result).getAcknowledgement();
			Bundle b = new Bundle();
			// A non-Parcelable result still sends its message, but with an empty bundle, so
			// handlers reading RESULT_BUNDLE would get null.
			if (result instanceof Parcelable)
			{
				b.putParcelable(RESULT_BUNDLE, (Parcelable) result);
			}

			// The message is sent before the bus event is posted, so service-side handling is
			// queued first.
			ProcessingService.sendMessage(message, b);

			// Feeds with no success event return null here, and then only the ProcessingService
			// message goes out.
			Object event = ack.getEventTypeSuccess();
			if (event != null)
				mBus.post(event);
		}

		// Called with the message itself rather than a result object, so no cast is needed.
		@Override
		public <T> void cancelled(MessageTypes.InternalMessages message)
		{
			// The message is passed straight through, with no bundle and no change to the thread
			// pool. Some feeds have no cancellation message.
			if (message != null)
				ProcessingService.sendMessage(message);
		}

		// A null result still lowers the thread pool but sends no message.
		@Override
		public <T> void error(T result)
		{
			Debug.info("error during download");
			// Runs before the null check, so every reported error lowers the pool once.
			ThreadPoolManager.decreaseThreadPool(null);
			if (result != null)
			{
				MessageTypes.InternalMessages message = ((AcknowledgementInterface) result).getErrorMessage();
				if (message != null)
					ProcessingService.sendMessage(message);
			}
		}

		// Timeouts send only the result's timeout message. They never touch the thread pool and
		// never post on the bus; methods such as performGetCarDetailsTimeout post the bus event
		// themselves.
		@Override
		public <T> void timeout(T result)
		{
			if (result != null)
			{
				MessageTypes.InternalMessages message = ((AcknowledgementInterface) result).getTimeoutMessage();
				if (message != null)
					ProcessingService.sendMessage(message);
			}
		}
	};

	/**
	 * Only while this is true does the monitoring loop take items off the queue; if false, the
	 * loop just waits in 500 ms steps until the queue count reaches zero or the task is cancelled
	 * or cleared.
	 */
	boolean RUN_PARALLEL = true;

	/**
	 * Monitor that the download loop waits on; releaseLock notifies it to cut a wait short.
	 */
	private Object lock = new Object();

	/**
	 * The no-argument constructor ties the handler to the Looper of the thread that builds this
	 * object, and that thread must have one. Image loads posted from the background loop therefore
	 * run on that thread.
	 */
	Handler mHandler = new Handler();


	/**
	 * Each field below keeps only the latest task started for its feed. A new request overwrites
	 * it, so an earlier task still in flight loses its reference but still reports through
	 * mCompleteInterface.
	 */
	AsyncTask mLoginRequestTask;

	AsyncTask mValidatePhoneNumberTask;

	AsyncTask mValidateAccountTask;

	AsyncTask mValidateEmailTask;

	AsyncTask mValidateEmailAddressTask;

	AsyncTask mSaveAccountTask;

	AsyncTask mChangePasswordTask;

	AsyncTask mRegisterTask;

	AsyncTask mGetAddressesTask;

	AsyncTask mGetRecentDestinationAddressesTask;

	AsyncTask mGetPopularAddressesTask;

	AsyncTask mGetPaymentMethodsTask;

	AsyncTask mGetLoyaltyMethodsTask;

	AsyncTask mBookingCancellationTask;

	AsyncTask mBookingReleaseTask;

	AsyncTask mGetBookingListRequestForUserTask;

	AsyncTask mSearchBestOfferTask;

	AsyncTask mSearhConfirmBestOfferTask;

	AsyncTask mGetCarDetailsTask;

	AsyncTask mGetCarLocationTask;

	AsyncTask mGetGoogleRouteTask;

	AsyncTask mGetGoogleRouteEtaTask;

	AsyncTask mGetMapMarkersTask;

	AsyncTask mGetVehicleMarkersTask;

	AsyncTask mSaveCreditCard;

	AsyncTask mJudoPaySaveCreditCardTask;

	AsyncTask mSetDefaultPaymentMethodTask;

	AsyncTask mDeletePaymentMethodTask;

	AsyncTask mRatingJourneyTask;

	AsyncTask mAutocompleteLookup;

	AsyncTask mRegisterNotificationsTask;

	AsyncTask mUnRegisterNotificationsTask;

	AsyncTask mGCMFetchTokenTask;

	AsyncTask mGCMFetchTokenUnregisterTask;

	AsyncTask mPlacesLookupTask;

	AsyncTask mRefreshBookingRequestTask;

	AsyncTask mReverseGeocodeTask;

	AsyncTask mGetAppEventsForUserTask;

	AsyncTask mSaveProfileTask;

	AsyncTask mGetAirlines;

	AsyncTask mGetFlightsByAirportAndAirline;

	AsyncTask mGetNearbyAddressesTask;

	AsyncTask mGetCabXCoverageTask;

	AsyncTask mGetAddressesByQueryTask;

	AsyncTask mSendEmailPasswordTask;

	AsyncTask mTopUpLoyaltyTransactionTask;

	AsyncTask mGetLoyaltyCardTransactionsTask;

	AsyncTask mGetVZeroClientTokenTask;

	AsyncTask mAddVZeroPaymentMethod;

	/**
	 * Coarse screen the UI should show, derived in performUIStateRequest from preference loading
	 * and login state.
	 */
	public enum UI_STATE {BOOTSTRAP, REGISTRATION_OR_LOGIN, MAIN }

	UI_STATE mUIState;

	/**
	 * Stops and clears the tracked tasks. The map-marker and best-offer search and confirm tasks
	 * are cancelled with interruption; the rest use cancel(false), so their background work may
	 * run on but their onPostExecute is replaced by onCancelled.
	 */
	public void shutdownCleanup()
	{
		Debug.info();
		if(mGetMapMarkersTask != null)
		{
			// Finished tasks are not cancelled, since cancel has no effect on them; the field is
			// cleared either way so the task can be collected.
			if(mGetMapMarkersTask.getStatus() != AsyncTask.Status.FINISHED)
			{
				mGetMapMarkersTask.cancel(true);
			}
			mGetMapMarkersTask = null;
		}
		if(mSearchBestOfferTask != null)
		{
			if(mSearchBestOfferTask.getStatus() != AsyncTask.Status.FINISHED)
				mSearchBestOfferTask.cancel(true);
			mSearchBestOfferTask = null;
		}
		if(mSearhConfirmBestOfferTask != null)
		{
			if(mSearhConfirmBestOfferTask.getStatus() != AsyncTask.Status.FINISHED)
				mSearhConfirmBestOfferTask.cancel(true);
			mSearhConfirmBestOfferTask = null;
		}

		if(mGetAddressesTask != null)
		{
			if(mGetAddressesTask.getStatus() != AsyncTask.Status.FINISHED)
				mGetAddressesTask.cancel(false);
			mGetAddressesTask = null;
		}

		if(mGetPaymentMethodsTask != null)
		{
			if(mGetPaymentMethodsTask.getStatus() != AsyncTask.Status.FINISHED)
				mGetPaymentMethodsTask.cancel(false);
			mGetPaymentMethodsTask = null;
		}

		if(mGetRecentDestinationAddressesTask != null)
		{
			if(mGetRecentDestinationAddressesTask.getStatus() != AsyncTask.Status.FINISHED)
				mGetRecentDestinationAddressesTask.cancel(false);
			mGetRecentDestinationAddressesTask = null;
		}
		if(mGetAppPreferencesTask != null)
		{
			if(mGetAppPreferencesTask.getStatus() != AsyncTask.Status.FINISHED)
				mGetAppPreferencesTask.cancel(false);
			mGetAppPreferencesTask = null;
		}

		// Clearing this field also ends the monitoring loop, which checks that the field still
		// refers to a RUNNING task on every round.
		if(mDownloadQueueMonitoringTask != null)
		{
			if(mDownloadQueueMonitoringTask.getStatus() != AsyncTask.Status.FINISHED)
				mDownloadQueueMonitoringTask.cancel(false);
			mDownloadQueueMonitoringTask = null;
		}

		if(mLoginRequestTask != null)
		{
			if(mLoginRequestTask.getStatus() != AsyncTask.Status.FINISHED)
				mLoginRequestTask.cancel(false);
			mLoginRequestTask = null;
		}

		if(mValidatePhoneNumberTask != null)
		{
			if(mValidatePhoneNumberTask.getStatus() != AsyncTask.Status.FINISHED)
				mValidatePhoneNumberTask.cancel(false);
			mValidatePhoneNumberTask = null;
		}

		if(mRegisterTask != null)
		{
			if(mRegisterTask.getStatus() != AsyncTask.Status.FINISHED)
				mRegisterTask.cancel(false);
			mRegisterTask = null;
		}

		if(mBookingCancellationTask != null)
		{
			if(mBookingCancellationTask.getStatus() != AsyncTask.Status.FINISHED)
				mBookingCancellationTask.cancel(false);
			mBookingCancellationTask = null;
		}

		if(mGetBookingListRequestForUserTask != null)
		{
			if(mGetBookingListRequestForUserTask.getStatus() != AsyncTask.Status.FINISHED)
				mGetBookingListRequestForUserTask.cancel(false);
			mGetBookingListRequestForUserTask = null;
		}

		if(mGetAppEventsForUserTask != null)
		{
			if(mGetAppEventsForUserTask.getStatus() != AsyncTask.Status.FINISHED)
				mGetAppEventsForUserTask.cancel(false);
			mGetAppEventsForUserTask = null;
		}

		if(mGetVehicleMarkersTask != null)
		{
			if(mGetVehicleMarkersTask.getStatus() != AsyncTask.Status.FINISHED)
				mGetVehicleMarkersTask.cancel(false);
			mGetVehicleMarkersTask = null;
		}

		if(mGetCarDetailsTask != null)
		{
			if(mGetCarDetailsTask.getStatus() != AsyncTask.Status.FINISHED)
				mGetCarDetailsTask.cancel(false);
			mGetCarDetailsTask = null;
		}

		if(mGetCarLocationTask != null)
		{
			if(mGetCarLocationTask.getStatus() != AsyncTask.Status.FINISHED)
				mGetCarLocationTask.cancel(false);
			mGetCarLocationTask = null;
		}

		if(mGetGoogleRouteTask != null)
		{
			if(mGetGoogleRouteTask.getStatus() != AsyncTask.Status.FINISHED)
				mGetGoogleRouteTask.cancel(false);
			mGetGoogleRouteTask = null;
		}

		if(mJudoPaySaveCreditCardTask != null)
		{
			if(mJudoPaySaveCreditCardTask.getStatus() != AsyncTask.Status.FINISHED)
				mJudoPaySaveCreditCardTask.cancel(false);
			mJudoPaySaveCreditCardTask = null;
		}

		if(mDeletePaymentMethodTask != null)
		{
			if(mDeletePaymentMethodTask.getStatus() != AsyncTask.Status.FINISHED)
				mDeletePaymentMethodTask.cancel(false);
			mDeletePaymentMethodTask = null;
		}

		if(mRatingJourneyTask != null)
		{
			if(mRatingJourneyTask.getStatus() != AsyncTask.Status.FINISHED)
				mRatingJourneyTask.cancel(false);
			mRatingJourneyTask = null;
		}

		if(mRegisterNotificationsTask != null)
		{
			if(mRegisterNotificationsTask.getStatus() != AsyncTask.Status.FINISHED)
				mRegisterNotificationsTask.cancel(false);
			mRegisterNotificationsTask = null;
		}

		if(mGCMFetchTokenTask != null)
		{
			if(mGCMFetchTokenTask.getStatus() != AsyncTask.Status.FINISHED)
				mGCMFetchTokenTask.cancel(false);
			mGCMFetchTokenTask = null;
		}

		if(mGetNearbyAddressesTask != null)
		{
			if(mGetNearbyAddressesTask.getStatus() != AsyncTask.Status.FINISHED)
				mGetNearbyAddressesTask.cancel(false);
			mGetNearbyAddressesTask = null;
		}

		if(mGetCabXCoverageTask != null)
		{
			if(mGetCabXCoverageTask.getStatus() != AsyncTask.Status.FINISHED)
				mGetCabXCoverageTask.cancel(false);
			mGetCabXCoverageTask = null;
		}

		if(mSendEmailPasswordTask != null)
		{
			if(mSendEmailPasswordTask.getStatus() != AsyncTask.Status.FINISHED)
				mSendEmailPasswordTask.cancel(false);
			mSendEmailPasswordTask = null;
		}

		if(mGetAddressesByQueryTask != null)
		{
			if(mGetAddressesByQueryTask.getStatus() != AsyncTask.Status.FINISHED)
				mGetAddressesByQueryTask.cancel(false);
			mGetAddressesByQueryTask = null;
		}
	}

	/**
	 * True only once every stage of preferences has loaded; any earlier bootstrap stage reads as
	 * not ready.
	 */
	public boolean isSystemReady()
	{
		return (Settings.getInstance().getPreferenceState() == Settings.PreferencesState.PREFERENCES_ALL_LOADED);
	}

	/**
	 * Expects the bundle sent by mCompleteInterface.complete for the coverage feed, with the feed
	 * object under RESULT_BUNDLE.
	 */
	public void handleCabXCoverageUpdate(Bundle b)
	{
		GetCabXOperatorCoverage coverageJob = b.getParcelable(RESULT_BUNDLE);
		SystemProfile.getInstance().saveAgentCoverageArea(coverageJob);
	}

	/**
	 * PENDING means the task object exists but has not been executed yet. Once execute is called
	 * its status is RUNNING, even while it waits in the executor's queue.
	 */
	public boolean taskIfAboutToRun(AsyncTask task)
	{
		boolean result = ((task != null) && (task.getStatus() == AsyncTask.Status.PENDING) );
		return result;
	}

	/**
	 * A null task counts as not running, so callers can pass fields that have never been set.
	 */
	public boolean taskIsRunning(AsyncTask task)
	{
		boolean result = ((task != null) && (task.getStatus() == AsyncTask.Status.RUNNING) );
		return result;
	}

	/**
	 * No duplicate check here; each call starts a new request and replaces the stored task.
	 */
	public void performSendPasswordEmail(Bundle data)
	{
		mSendEmailPasswordTask = SendPasswordEmail.performDownload(data, mCompleteInterface);
	}

	public void performCabXCoverageRequest(Bundle b)
	{
		Debug.info();
		// Starts a coverage request only when the field is null or FINISHED, so repeated calls
		// while one is pending or in flight are ignored instead of queuing duplicates.
		if(!taskIfAboutToRun(mGetCabXCoverageTask) && !taskIsRunning(mGetCabXCoverageTask))
		{
			mGetCabXCoverageTask = GetCabXOperatorCoverage.performDownload(b, mCompleteInterface);
		}
	}

	/**
	 * A newer query replaces an older one. Only a task still PENDING is cancelled; a RUNNING one
	 * is just dereferenced and still delivers its result.
	 */
	public void performGetAddressesByQuery(Bundle data)
	{
		if(taskIfAboutToRun(mGetAddressesByQueryTask))
		{
			mGetAddressesByQueryTask.cancel(true);
		}
		mGetAddressesByQueryTask = GetAddressByQuery.performDownload(data, mCompleteInterface);
	}

	public void performGetNearestAddresses(Bundle data)
	{
		mGetNearbyAddressesTask = GetNearestAddresses.performDownload(data, mCompleteInterface);
	}

	/**
	 * Updates the user's latest-event marker from the bundle without any network call.
	 */
	public void performLastEventUpdate(Bundle data)
	{
		// Bundle.getInt yields 0 when the key is missing, so a bundle without event_id sets the
		// latest event to 0.
		int id = data.getInt("event_id");

		UserProfile.getInstance().setLatestEvent(id);
	}

	/**
	 * Expects the bundle produced when the token fetch completes; if it has no FirebaseFetchToken
	 * under RESULT_BUNDLE, getDeviceToken is called on null and throws.
	 */
	public void registerForNotifications(Bundle b)
	{
		FirebaseFetchToken result = (FirebaseFetchToken) b.getParcelable(RESULT_BUNDLE);
		ServiceAPI.sendRegisterForNotifications(result.getDeviceToken());
	}

	/**
	 * Counterpart of registerForNotifications for the unregister token fetch, with the same
	 * requirement on RESULT_BUNDLE.
	 */
	public void unregisterForNotifications(Bundle b)
	{
		FirebaseFetchTokenUnregister result = (FirebaseFetchTokenUnregister) b.getParcelable(RESULT_BUNDLE);
		ServiceAPI.sendUnregisterForNotications(result.getDeviceToken());
	}

	public void performFirebaseFetchToken()
	{
		mGCMFetchTokenTask = FirebaseFetchToken.performDownload(mCompleteInterface);
	}

	public void performFirebaseFetchTokenForUnregister()
	{
		mGCMFetchTokenUnregisterTask = FirebaseFetchTokenUnregister.performDownload(mCompleteInterface);
	}

	/**
	 * Sends the token to the server only for a logged-in user. Otherwise no request is made and
	 * the feed's timeout message is sent, so callers still get a reply.
	 */
	public void performRegisterDeviceForNotifications(Bundle b)
	{
		if (UserProfile.isLoggedIn())
		{
			mRegisterNotificationsTask = RegisterDeviceForToken.performDownload(b, mCompleteInterface);
		}
		else
		{
			// A bare feed object is enough here because timeout only asks it for its timeout
			// message.
			Object result = new RegisterDeviceForToken();
			mCompleteInterface.timeout(result);
		}
	}

	/**
	 * Mirrors performRegisterDeviceForNotifications: a logged-out user gets the unregister feed's
	 * timeout message instead of a request.
	 */
	public void performUnregisterDeviceForNotifications(Bundle b)
	{
		if (UserProfile.isLoggedIn())
		{
			mUnRegisterNotificationsTask = UnRegisterDeviceForToken.performDownload(b, mCompleteInterface);
		}
		else
		{
			Object result = new UnRegisterDeviceForToken();
			mCompleteInterface.timeout(result);
		}
	}

	/**
	 * Works out mUIState from preference loading stage and login state.
	 */
	public void performUIStateRequest()
	{
		Settings.PreferencesState state = Settings.getInstance().getPreferenceState();
		// Either bootstrap stage wins over login state. For example, a logged-in user whose
		// preferences are still at PREFERENCES_STAGE_1_BOOTSTRAP gets BOOTSTRAP; once loading is
		// past both bootstrap stages, the same user gets MAIN.
		if(state == Settings.PreferencesState.PREFERENCES_STAGE_2_BOOTSTRAP_REQUIRED_BINARIES ||
		   state == Settings.PreferencesState.PREFERENCES_STAGE_1_BOOTSTRAP)
		{
			mUIState = UI_STATE.BOOTSTRAP;
		}
		else
		{
			if(UserProfile.isLoggedIn())
			{
					mUIState = UI_STATE.MAIN;
			}
			else if(!UserProfile.isLoggedIn())
			{
				mUIState = UI_STATE.REGISTRATION_OR_LOGIN;
			}
		}
		Object result = new EVENT_UI_STATE_RESPONSE(mUIState);
	}

	public void performRatingJourney(Bundle data)
	{
		Debug.info();
		mRatingJourneyTask = RateJourney.performDownload(data, mCompleteInterface);
	}

	public void performDeletePaymentMethod(Bundle data)
	{
		Debug.info();
		mDeletePaymentMethodTask = DeletePaymentMethod.performDownload(data, mCompleteInterface);
	}

	public void performSetDefaultPaymentMethod(Bundle data)
	{
		mSetDefaultPaymentMethodTask = SetDefaultPaymentMethod.performDownload(data, mCompleteInterface);
	}

	public void performValidatePhoneNumber(Bundle data)
	{
		Debug.info();
		mValidatePhoneNumberTask = ValidatePhoneNumber.performDownload(data, mCompleteInterface);
	}

	public void performValidateEmail(Bundle data)
	{
		mValidateEmailTask = ValidateEmail.performDownload(data, mCompleteInterface);
	}

	public void performValidateAccount(Bundle data)
	{
		Debug.info();
		mValidateAccountTask = ValidateAccount.performDownload(data, mCompleteInterface);
	}

	public void performSaveAccount(Bundle data)
	{
		Debug.info();
		mSaveAccountTask = SaveAccount.performDownload(data, mCompleteInterface);
	}

	public void performSaveCreditCard(Bundle data)
	{
		Debug.info();
		mSaveCreditCard = SaveCreditCard.performDownload(data, mCompleteInterface);
	}

	/**
	 * Reports a card-save failure without a request: the error event of a fresh SaveCreditCard
	 * goes straight onto the bus, skipping ProcessingService.
	 */
	public void performSaveCreditCardError(Bundle data)
	{
		Object result = new SaveCreditCard();
		mBus.post(((SaveCreditCard) result).getEventTypeError());
	}

	public void performSaveProfile(Bundle data)
	{
		Debug.info();
		mSaveProfileTask = SaveProfile.performDownload(data, mCompleteInterface);
	}

	public void performChangePassword(Bundle data)
	{
		Debug.info();
		mChangePasswordTask = ChangePassword.performDownload(data, mCompleteInterface);
	}

	public void performRegister(Bundle data)
	{
		Debug.info();
		mRegisterTask = Register.performDownload(data, mCompleteInterface);
	}

	/**
	 * Wakes a thread waiting on lock, which is the monitoring loop's 500 ms wait, so it checks the
	 * queue again at once instead of at the end of the wait.
	 */
	public void releaseLock()
	{
		synchronized (lock)
		{
			// notify wakes at most one waiter; a call made while nobody is waiting has no effect
			// and does not shorten a later wait.
			lock.notify();
		}
	}

	/**
	 * Starts the queue-monitoring background task unless one is already RUNNING; the handler
	 * argument is not used in the shown body.
	 */
	public void performDownloadStage2BinariesPicassoVersion(
			 IncomingMessageHandler handler)
	{
		Debug.info();
		// A finished or cancelled earlier monitor allows a fresh one to replace it in the field.
		if ((mDownloadQueueMonitoringTask == null)
		 || (mDownloadQueueMonitoringTask.getStatus() != AsyncTask.Status.RUNNING))
		{
			mDownloadQueueMonitoringTask = new Tasks.BackgroundTask()
			{
				@Override
				protected Void doInBackground(Void... params)
				{
					Bundle b = new Bundle();
					// Requeues remaining items before the loop starts, so the count checked below
					// includes them.
					DownloadQueue.getInstance().redownloadAllRemainingQueueItems();
					//MULTITHREADING - ensure default pool setup after "increase setup pool"
					ThreadPoolManager.setDefaultThreadPool();
					AsyncTask monitor;
					// Four conditions keep the loop alive: queued downloads remain, this task is
					// not cancelled, the field is not null, and the task it refers to is RUNNING.
					// Reading the field into monitor means the status check uses the same object
					// that was null-checked.
					while ((DownloadQueue.getInstance().getDownloadCount() > 0)
					&& !isCancelled()
					&& (monitor = mDownloadQueueMonitoringTask) != null
					&& monitor.getStatus() == AsyncTask.Status.RUNNING)
					{
						Debug.info("service status = "
								 + monitor.getStatus()
														.toString());
						if (RUN_PARALLEL)
						{
							// One item is taken per round. With a wait of at most 500 ms per
							// round, dispatching, say, 10 items takes at least 10 rounds, however
							// quickly each finishes.
							final DownloadQueueItem downloadQueueItem = DownloadQueue.getInstance()
																					 .getNextDownload();
							if (downloadQueueItem != null)
							{
								b.putString("name",
											downloadQueueItem.getDownloadName
															   ());
								Debug.info("trying to download item : "
										 + downloadQueueItem.getDownloadName());

								// image loading has to start on the handler's thread
								mHandler.post(new Runnable()
								{
									@Override
									public void run()
									{

										// Describes the image to fetch by queue name only; the
										// signature is fixed at 0 for every item.
										ImagePreference ip = new ImagePreference();
										ip.name = downloadQueueItem.getDownloadName();
										ip.signature = 0L;


										// Width and height are both 25 dp converted to pixels and
										// truncated to int, with black as the colour argument and
										// centre gravity.
										Utility.LoadImageFromWeb(ApplicationInstance.getContext(), ip,
																 Float.valueOf(Utility.getDPToPixels((25))).intValue(),
																 Float.valueOf(Utility.getDPToPixels((25))).intValue(), Color.BLACK,
																 Utility.Gravity.CENTRE, new Utility.ImageLoadInterface()
										{
											@Override
											public void onSuccess(Bitmap bitmap)
											{
												Debug.info("succeeded downloading "
														   + downloadQueueItem.getDownloadName
														 ());
												// Marking the item complete is what lowers the queue
												// count, so the loop ends only as the callbacks come
												// back.
												DownloadQueue.getInstance().downloadCompleted(downloadQueueItem);
												Object result = new EVENT_APP_PREFERENCE_BYNAME_DOWNLOAD_PROGRESS();

											}

											@Override
											public void onFailure()
											{
												Debug.info("failed downloading: " + downloadQueueItem
																										 .getDownloadName());
												// A failed item is passed back to the queue's error
												// handling rather than retried here.
												DownloadQueue.getInstance()
															 .downloadError(downloadQueueItem);
												Object result = new EVENT_APP_PREFERENCE_BYNAME_DOWNLOAD_PROGRESS();

												isCancelled();
											}
										});

									}
								});
							}
							else
							{
								Debug.info("download item is null!!");
							}

						}
						Debug.info("looping");
						try
						{
							synchronized (lock)
							{
								// Waits up to 500 ms per round; releaseLock can end the wait
								// early. An interrupt is caught below and the loop simply goes on
								// to its next check.
								lock.wait(500);
							}
						}
						catch (InterruptedException ie)
						{
							ie.printStackTrace();

						}
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void overallresult)
				{
					Debug.info();
					// The stage-2 completion message is sent only for a task that was not
					// cancelled, and AsyncTask skips onPostExecute for cancelled tasks anyway.
					if (!isCancelled())
					{
						ServiceAPI.sendAppPreferncesStage2DownloadsComplete();
					}
				}
			}.execute();
		}
	}

	/**
	 * Requests whichever preference stage AppPreferences reports as required and hands results to
	 * its own completion interface.
	 */
	public void performDownloadGetAppPreferences()
	{
		mGetAppPreferencesTask = AppPreferences.performDownload(AppPreferences.getRequiredStage(),
																AppPreferences.getCompletePreferencesInterface());
	}

	public void performLoginRequest(Bundle data)
	{
		mLoginRequestTask = Login.performDownload(data, mCompleteInterface);
	}

	public void performGetGoogleRoute(Bundle data)
	{
		mGetGoogleRouteTask = GetGoogleRoute.performDownload(data, mCompleteInterface);
	}

	public void performGetCarDetails(Bundle data)
	{
		mGetCarDetailsTask = GetCarDetails.performDownload(data, mCompleteInterface);
	}

	public void performGetCarDetailsError(Bundle data)
	{
		Object result = new GetCarDetails();
		mBus.post(((GetCarDetails) result).getEventTypeError());
	}

	public void performGetCarDetailsTimeout(Bundle data)
	{
		Object result = new GetCarDetails();
		mBus.post(((GetCarDetails) result).getEventTypeTimeout());
	}

	public void performGetCarLocation(Bundle data)
	{
		mGetCarLocationTask = GetCarLocation.performDownload(data, mCompleteInterface);
	}

	public void performGetCarLocationTimeout(Bundle data)
	{
		Object result = new GetCarLocation();
		mBus.post(((GetCarLocation) result).getEventTypeTimeout());
	}

	/**
	 * Same replace-if-pending rule as performGetAddressesByQuery: only a PENDING earlier request
	 * is cancelled.
	 */
	public void performGetVehicleMarkers(Bundle data)
	{
		if(taskIfAboutToRun(mGetVehicleMarkersTask))
		{
			mGetVehicleMarkersTask.cancel(true);
		}
		mGetVehicleMarkersTask = GetVehicleMarkers.performDownload(data, mCompleteInterface);
	}

	public void performGetFlightsByAirportAndAirline(Bundle data)
	{
		mGetFlightsByAirportAndAirline = GetFlightsByAirportAndAirline.performDownload(data, mCompleteInterface);
	}

	public void performGetAirlines(Bundle data)
	{
		mGetAirlines = GetAirlines.performDownload(data, mCompleteInterface);
	}

	/**
	 * Cancels with interruption but keeps the reference, so shutdownCleanup and later calls can
	 * still see the old task; cancelling a finished task does nothing.
	 */
	private void cancelSearchBestOfferTask()
	{
		if(mSearchBestOfferTask != null)
		{
			mSearchBestOfferTask.cancel(true);
		}
	}

	private void cancelSearchBestOfferConfirmTask()
	{
		if(mSearhConfirmBestOfferTask != null)
		{
			mSearhConfirmBestOfferTask.cancel(true);
		}
	}

	/**
	 * Abandons the booking flow by cancelling both the offer search and the offer confirmation, if
	 * either exists.
	 */
	public void performBookingProcessCancellationRequest()
	{
		Debug.info();
		cancelSearchBestOfferTask();
		cancelSearchBestOfferConfirmTask();
	}

	public void performDownloadSearchBestOffer(Bundle data)
	{
		Debug.info();
		// Any earlier search is cancelled before the new one starts, so at most one tracked search
		// is active.
		cancelSearchBestOfferTask();
		mSearchBestOfferTask = GetSearchBestOfferPapp3.performDownload(data, mCompleteInterface);
	}

	public void performBookingCancellationRequest(Bundle data)
	{
		Debug.info();
		mBookingCancellationTask = CancelBooking.performDownload(data, mCompleteInterface);
	}

	public void performBookingReleaseRequest(Bundle data)
	{
		mBookingReleaseTask = ReleaseBooking.performDownload(data, mCompleteInterface);
	}

	/**
	 * Cancels the tracked booking cancellation request with interruption; no message is sent from
	 * here.
	 */
	public void performBookingCancellationRequestTimeout(Bundle data)
	{
		Debug.info();
		if(mBookingCancellationTask != null)
		{
			mBookingCancellationTask.cancel(true);
		}
	}

	/**
	 * Reads the CancelBooking result from a copy of the bundle and has its payload update the
	 * cached booking list; the bundle must hold a CancelBooking under RESULT_BUNDLE.
	 */
	public void performBookingCancellationCacheUpdate(Bundle data)
	{
		Debug.info();
		Bundle copy = new Bundle();
		copy.putAll(data);
		CancelBooking cancelBooking = copy.getParcelable(RESULT_BUNDLE);

		cancelBooking.payload.updateBookingListCache();
	}

	/**
	 * Turns a completed best-offer search result into a confirmation request. The offer must be
	 * present under RESULT_BUNDLE, because its fields are read straight after the log.
	 */
	public void performConfirmBestOffer(Bundle data)
	{
		Debug.info();
		// Working on a copy keeps the caller's bundle unchanged by the removal and additions
		// below.
		Bundle copy = new Bundle();
		copy.putAll(data);
		GetSearchBestOfferPapp3 offer = copy.getParcelable(RESULT_BUNDLE);
		if(offer == null)
			Debug.info("result is null!!!");
		// The whole offer object is removed, and only the individual values the confirm feed needs
		// are added back.
		copy.remove(RESULT_BUNDLE);
		copy.putInt("offerId", offer.getOfferId());
		copy.putDouble("price", offer.getPrice());
		copy.putDouble(GetAppBestOfferConfirm.MetaData.PREAUTH_PRICE, offer.getPreAuthPrice());
		// Device data from the judo shield is attached for the payment check alongside the offer's
		// security code and device data.
		JudoShield judoShield = Utility.getJudoShield(ApplicationInstance.getContext());
		copy.putParcelable(GetAppBestOfferConfirm.MetaData.DEVICE_DNA, judoShield);
		copy.putString(GetAppBestOfferConfirm.MetaData.CV2, offer.getSecurityCheck());
		copy.putString(GetAppBestOfferConfirm.MetaData.DEVICE_DATA, offer.getDeviceData());
		// Flight details are added only when the offer has them, so confirmations without a flight
		// carry no FLIGHT_DETAILS key.
		if(offer.getFlightDetails() != null)
		{
			FlightPickupDetails flightDetails = new FlightPickupDetails(offer.getFlightDetails());
			copy.putParcelable(GetAppBestOfferConfirm.MetaData.FLIGHT_DETAILS, flightDetails);
		}
		// Cancels any previous confirmation so a new confirm is not raced by an older one.
		cancelSearchBestOfferConfirmTask();
		mSearhConfirmBestOfferTask = GetAppBestOfferConfirm.performDownload(copy, mCompleteInterface);
	}

	/**
	 * LocationAddress builds the request from the bundle and returns the task, which is stored so
	 * shutdownCleanup can cancel it.
	 */
	public void performGetRecentDestinationAddresses(Bundle data)
	{
		Debug.info();
		LocationAddress locationAddress = new LocationAddress(data);
		mGetRecentDestinationAddressesTask = locationAddress.performGetRecentDestinationAddresses(data, mCompleteInterface);
	}

	public void performGetPopularAddresses(Bundle data)
	{
		Debug.info();
		mGetPopularAddressesTask = AppGetPopularAddresses.performDownload(data, mCompleteInterface);
	}

	/**
	 * Same route through LocationAddress as recent destinations, but for local address lookup
	 * stored in mGetAddressesTask.
	 */
	public void performDoAddresses(Bundle data)
	{
		Debug.info();
		LocationAddress locationAddress = new LocationAddress(data);
		mGetAddressesTask = locationAddress.performLocalLocationAddressDownload(data, mCompleteInterface);
	}

	public void performGetPaymentMethods(Bundle data)
	{
		Debug.info();
		mGetPaymentMethodsTask = GetPaymentMethods.performDownload(data, mCompleteInterface);
	}

	public void performGetLoyalty(Bundle data)
	{
		mGetLoyaltyMethodsTask = GetLoyaltyEntries.performDownload(data, mCompleteInterface);
	}

	public void performGetVZeroToken(Bundle data)
	{
		mGetVZeroClientTokenTask = GetVZeroClientToken.performDownload(data, mCompleteInterface);
	}

	public void performAddVZeroPaymentMethod(Bundle data)
	{
		mAddVZeroPaymentMethod = AddVZeroPaymentMethod.performDownload(data, mCompleteInterface);
	}

	public void performGetBookingListRequestForUser(Bundle data)
	{
		Debug.info();
		mGetBookingListRequestForUserTask = GetAppBookingListForUser.performDownload(data, mCompleteInterface);
	}

	public void performRefreshBooking(Bundle data)
	{
		mRefreshBookingRequestTask = RefreshBookingDetails.performDownload(data, mCompleteInterface);
	}

	public void performGetAppEventsForUser(Bundle data)
	{
		Debug.info();
		mGetAppEventsForUserTask = GetAppEventsForUser.performDownload(data, mCompleteInterface);
	}

	/**
	 * Reads the events result sent by mCompleteInterface and hands it to Prefs; a missing result
	 * is ignored.
	 */
	public void distributeIncomingAppUserEvents(Bundle data)
	{
		GetAppEventsForUser getAppEventsForUserJob = data.getParcelable(RESULT_BUNDLE);

		if (getAppEventsForUserJob != null)
		{
			List<AppEvent> events = getAppEventsForUserJob.getUserEvents();
			// Prefs handles the whole job object, not just the event list taken from it.
			Prefs.getInstance(ApplicationInstance.getContext()).handleEventResult(getAppEventsForUserJob);
			Object result = new EVENT_UI_USER_EVENT_MESSAGE(events);
		}
	}

	/**
	 * The feed gets a copy of the bundle, so changes it makes to its input leave the caller's
	 * bundle untouched.
	 */
	public void performJudoPaySaveCreditCardUsingToken(Bundle data)
	{
		Debug.info();
		Bundle copy = new Bundle();
		copy.putAll(data);
		mJudoPaySaveCreditCardTask = SaveJudoPayCreditCardUsingToken.performDownload(copy, mCompleteInterface);
	}

	public void getLoyaltyCardTransactions(Bundle data)
	{
		Debug.info();
		mGetLoyaltyCardTransactionsTask = GetLoyaltyCardTransactionsFromDate.performDownload(data, mCompleteInterface);
	}

	public void performValidateEmailAddress(Bundle data)
	{
		Debug.info();
		mValidateEmailAddressTask = ValidateEmailAddress.performDownload(data, mCompleteInterface);
	}

	public void performLoyaltyTopUpTransaction(Bundle data)
	{
		Debug.info();
		mTopUpLoyaltyTransactionTask = TopUpLoyaltyTransaction.performDownload(data, mCompleteInterface);
	}

	public void performReverseGeocode(Bundle data)
	{
		mReverseGeocodeTask = ReverseGeocode.performDownload(data, mCompleteInterface);
	}

	public void performAutocompleteLookup(Bundle data)
	{
		mAutocompleteLookup = AutocompleteLookup.performDownload(data, mCompleteInterface);
	}

	public void performGooglePlacesLookup(Bundle data)
	{
		mPlacesLookupTask = GooglePlaceLookup.performDownload(data, mCompleteInterface);
	}

}
