/*
 * Downloads the full app preferences list and records its last-modified value and expiry time.
 * performDownload builds a bundle of base defaults, secure token and any stored last-modified
 * value, runs the download with AsyncTask's default execute, and sends failed or incomplete
 * replies to error and the rest to complete. A non-empty preference list first updates the stored
 * last-modified value and the static expiry time. The shared mCompletePreferencesInterface then
 * sends the acknowledgement with that expiry time to ProcessingService and posts the success event
 * on the application bus; its error path sends the app preferences timeout instead.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCES_GET_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.services.ProcessingService;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AppPreferences extends BaseClass implements AcknowledgementInterface
{
	private static final String REQUIRED_PREFERENCE_STATE = "REQUIRED_PREFERENCE_STATE";

	public static final String APP_PREFERENCES_EXPIRY_TIME = "APP_PREFERENCES_EXPIRY_TIME";

	public static class MetaData extends BaseClass.MetaData {
		public final static MessageTypes.InternalMessages TIMEOUT_RETRY = MessageTypes.InternalMessages.GET_APP_PREFERENCES_TIMEOUT;
		public final static MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.GET_APP_PREFERENCES_ACKNOWLEDGE;
		public final static MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.GET_APP_PREFERNCES_CANCELLED;
		public final static String URL = Utility.getUri("GetAppPreferences");

		public final static String TOKEN = "token";

		public final static String LAST_MODIFIED = "lastModified";
	}

	@SerializedName("GetAppPreferencesResult")
	public AppPreferencesResult payload = new AppPreferencesResult();
	/**
	 * Static, so it outlives each reply: a reply without ExpiryTimeInSeconds keeps the previous
	 * value, and while it is 0 or less complete sends no expiry key.
	 */
	private static int mAppPreferencesExpiryTime;

	/**
	 * Shared callback handed out by getCompletePreferencesInterface; the only state it reads is
	 * the static expiry time.
	 */
	private static CompleteInterface mCompletePreferencesInterface = new CompleteInterface() {

		@Override
		public <T> void complete(T result) {
			Debug.info( );

            // Assumes result implements AcknowledgementInterface; both the acknowledgement message
            // and the success event come from it.
            final AcknowledgementInterface acknowledgementInterface = (AcknowledgementInterface) result;
			final MessageTypes.InternalMessages acknowledge = acknowledgementInterface.getAcknowledgement();
			final Bundle data = new Bundle();

			// Example: a reply with ExpiryTimeInSeconds 3600 puts 3600 under
			// APP_PREFERENCES_EXPIRY_TIME; before any expiry arrives the bundle is sent empty.
			if ( mAppPreferencesExpiryTime > 0 )
				data.putInt(APP_PREFERENCES_EXPIRY_TIME, mAppPreferencesExpiryTime);

			ProcessingService.sendMessage( acknowledge, data );

			ApplicationInstance.mBus.post( acknowledgementInterface.getEventTypeSuccess() ) ;
		}

		@Override
		public <T> void cancelled( MessageTypes.InternalMessages message ) {

			ProcessingService.sendMessage( message );

		}

		@Override
		public <T> void timeout(T t) {

		}

		@Override
		public <T> void error(T t) {

			Debug.info("error during download...");

			ServiceAPI.sendAppPreferencesTimeout();

		}
	};

	@Override
	public MessageTypes.InternalMessages getAcknowledgement() {
		return MetaData.ACKNOWLEDGEMENT;
	}

	@Override
	public MessageTypes.InternalMessages getTimeoutMessage() {
		return null;
	}

	@Override
	public Object getEventTypeSuccess() {
		return new EVENT_APP_PREFERENCES_GET_RESPONSE( this );
	}

	@Override
	public Object getEventTypeError() {
		return null;
	}

	@Override
	public Object getEventTypeTimeout() {
		return null;
	}

	public static MessageTypes.InternalMessages getCancelled() {
		return MetaData.CANCELLATION;
	}


	public static CompleteInterface getCompletePreferencesInterface() {return mCompletePreferencesInterface;}

	public static AsyncTask performDownload(Bundle parameters, final CompleteInterface completeInterface)
	{
		final Tasks.DownloadJSON<AppPreferences> task = new Tasks.DownloadJSON<AppPreferences>() {
			@Override
			protected void onPostExecute(AppPreferences result, final int httpStatus) {

				Debug.info("performAppPreferenceDownload results");

				// Evaluated left to right, so result is null-checked before payload is read, and
				// any one failing condition sends the reply, possibly null, to error.
				if ( ! Tasks.isSuccessful( httpStatus ) ||
                     result == null  ||
                     ! result.payload.isSuccess() ||
                     result.payload.content.preferences == null )
				{
					Debug.info("result is null or some http related error. ");
					completeInterface.error(result);
				} else
				{
					Debug.info("http response = " + httpStatus);

					// An empty list still goes to complete but leaves the stored last-modified
					// value and expiry time unchanged. Example: two preferences with
					// ExpiryTimeInSeconds 600 store that LastModified and set the expiry to 600.
					if (result.payload.content.preferences.size() > 0) {
						Prefs.getInstance( ApplicationInstance.getContext() ).setSettingsLastModified(result.payload.content.lastModified);

                        mAppPreferencesExpiryTime = result.payload.content.preferencesExpiryTimeInSeconds != null ? result.payload.content.preferencesExpiryTimeInSeconds : mAppPreferencesExpiryTime ;
					}

					completeInterface.complete(result);
				}

				if ( ! Tasks.isSuccessful( httpStatus ) ) {
					Debug.info("we where not successfull , try again? ");

				}
			}

			@Override
			protected void onCancelled(AppPreferences result) {
				Debug.info();

				super.onCancelled(result);

				completeInterface.cancelled( getCancelled() );
			}
		};

		// Unlike the other downloads in this package, this one uses AsyncTask.execute rather than
		// the internet download thread pool.
		task.execute(new ResultType(MetaData.URL, AppPreferences.class, AppPreferences.getParameters(parameters)));
		return task;
	}

	public static Bundle getParameters(Bundle parameters)
	{
		Bundle toReturn = BaseClass.getDefaults(parameters);

		toReturn.putString(MetaData.TOKEN, UserProfile.getSecureToken() ) ;

		final String lastModified = Prefs.getInstance( ApplicationInstance.getContext() ).getSettingsLastModified() ;
		if ( ! lastModified.isEmpty() ) {
			toReturn.putString(MetaData.LAST_MODIFIED, lastModified);
		}


		return toReturn;
	}


	/**
	 * Returns a bundle of at most one entry; both bootstrap states set maxStage to 1, and any
	 * other state yields an empty bundle.
	 */
	public static Bundle getRequiredStage(  ) {
		final Bundle data = new Bundle(1);

		switch (Prefs.getInstance( ApplicationInstance.getContext()).getPreferenceState()) {

			case PREFERENCES_STAGE_1_BOOTSTRAP:
				data.putString("maxStage", "1");
				break;

			case PREFERENCES_STAGE_2_BOOTSTRAP_REQUIRED_BINARIES :
				data.putString("maxStage", "1");
				break;
		}

		return  data;
	}



	// *********** Parsable classes

	public class AppPreferencesResult extends BaseResult
	{
		@SerializedName("Content")
		public Content content = new Content() ;
	}

	public class Content
	{
		/**
		 * Boxed Integer, so a missing value is null and performDownload keeps the previous expiry
		 * time.
		 */
		@SerializedName("ExpiryTimeInSeconds")
		public Integer preferencesExpiryTimeInSeconds;

		@SerializedName("Preferences")
		public List<Preference> preferences = new ArrayList<Preference>();

		@SerializedName("LastModified")
		public String lastModified;
	}

	public class Preference
	{
		@SerializedName("Name")
		public String name;

		@SerializedName("Value")
		public String value;

		@SerializedName("MimeType")
		public String mimeType;

		@SerializedName("Platform")
		public String platform;

		@SerializedName("Stage")
		public int stage;

		@SerializedName("ValueType")
		public String valueType;

	}

}
