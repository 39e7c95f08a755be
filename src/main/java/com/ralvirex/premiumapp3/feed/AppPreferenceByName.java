/*
 * Downloads one app preference for a download queue item and settles that item in the
 * DownloadQueue. performDownloadStage2Binary sends the token and any stored settings last-modified
 * value, runs the JSON download on the internet download pool, and attaches the queue item to the
 * reply, creating an empty instance when none was parsed, before calling complete or error. An
 * instance can also act as the CompleteInterface: complete and error read the queue item back out
 * of the reply they receive and tell DownloadQueue the download finished or failed, and error also
 * sends the app preferences timeout. A parsed reply with a successful HTTP status counts as
 * success even when its content is missing.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCE_BYNAME_DOWNLOAD_PROGRESS;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCE_BYNAME_GET_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.utils.DownloadQueue;
import com.ralvirex.premiumapp3.utils.DownloadQueueItem;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

public class AppPreferenceByName extends BaseClass implements AcknowledgementInterface, DownloadInterface, CompleteInterface
{

	public static class MetaData extends BaseClass.MetaData {
		public final static MessageTypes.InternalMessages TIMEOUT_RETRY = MessageTypes.InternalMessages.GET_APP_PREFERENCES_TIMEOUT;
		public final static MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.GET_APP_PREFERENCES_ACKNOWLEDGE;
		public final static MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.GET_APP_PREFERNCES_CANCELLED;
		public final static String URL = Utility.getUri("GetAppPreferenceByName");

		public final static String TOKEN = "token";

		public final static String LAST_MODIFIED = "lastModified";
	}

	/**
	 * Has no SerializedName mapping and is set by the task after parsing; DownloadQueue reads it
	 * back through getDownloadQueueItem.
	 */
	private DownloadQueueItem mDownloadQueueItem;

	@SerializedName("GetAppPreferenceByNameResult")
	public AppPreferenceByNameResult payload;

	public void setDownloadQueueItem(DownloadQueueItem item) {
		this.mDownloadQueueItem = item ;
	}

	/**
	 * The cast assumes result implements DownloadInterface, which holds for replies of this class;
	 * any other type throws ClassCastException.
	 */
	@Override
	/**
	 *  Marks the download queue item carried by the result as completed.
	 */
	public <T> void complete( T result )
	{
		// the download queue item travels inside the received object
		DownloadQueue.getInstance().downloadCompleted( ( DownloadInterface ) result );

		new EVENT_APP_PREFERENCE_BYNAME_DOWNLOAD_PROGRESS( ) ;
	}

	@Override
	public <T> void cancelled( MessageTypes.InternalMessages message ) {

	}

	/**
	 * Same cast as complete; the task never passes null here because it substitutes an empty
	 * instance carrying the queue item first.
	 */
	@Override
	public <T> void error( T t)
	{
		Debug.info();

		DownloadQueue.getInstance().downloadError( (DownloadInterface ) t );
		ServiceAPI.sendAppPreferencesTimeout();
	}

	@Override
	public <T> void timeout(T t) {

	}

	@Override
	public DownloadQueueItem getDownloadQueueItem() {
		return mDownloadQueueItem;
	}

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
		return new EVENT_APP_PREFERENCE_BYNAME_GET_RESPONSE( this ) ;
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

    /**
     *
     * Downloads a single app preference for the given download queue item and reports the
     * outcome to the complete interface.
     *
     * @param parameters
     */
	public static AsyncTask performDownloadStage2Binary(final DownloadQueueItem downloadQueueItem, Bundle parameters, final CompleteInterface completeInterface )
	{
        Debug.info();

		final Tasks.DownloadJSON<AppPreferenceByName> task = new Tasks.DownloadJSON<AppPreferenceByName>() {
			@Override
			protected void onPostExecute(AppPreferenceByName result, final int httpStatus) {

                // Success needs both a parsed reply and a successful status; a parsed reply with
                // an error status still goes to error, with its queue item attached.
                if ( result != null && Tasks.isSuccessful( httpStatus ) ) {
                    Debug.info("http response = " + httpStatus);

                    //add the current downloadItem to the binary, so callback can remove it.
                    result.setDownloadQueueItem(downloadQueueItem);

                    completeInterface.complete(result);

                } else
				{
					Debug.info("result is null or some http related error. ");


					// as we can't get download item of null :
                    if ( result == null ) {
                        result = new AppPreferenceByName();
                    }

                    //add the current downloadItem to the binary, so callback can remove it.
                    result.setDownloadQueueItem(downloadQueueItem);

					completeInterface.error( result );
				}

                // Only logs; no retry is scheduled from here.
                if ( ! Tasks.isSuccessful( httpStatus ) ) {
                    Debug.info("we where not successfull , try again? ");

                }
			}

			@Override
			protected void onCancelled( AppPreferenceByName result) {
				Debug.info();

				super.onCancelled(result);
                //add the current downloadItem to the binary, so callback can remove it.
                if ( result != null ) {
                    result.setDownloadQueueItem(downloadQueueItem);
                }
				completeInterface.cancelled( AppPreferences.getCancelled() );
			}
		};

		// Parameters come from getParameters rather than getDefaults, so the token and stored
		// lastModified are sent.
		task.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(), new ResultType(MetaData.URL, AppPreferenceByName.class, AppPreferenceByName.getParameters(parameters)));
		return task;

	}

	/**
	 * Base defaults, then the secure token, then lastModified only when the stored value is
	 * non-empty, so with nothing stored the request carries no lastModified key.
	 */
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

	// *********** Parsable classes

	public class AppPreferenceByNameResult extends BaseResult
	{
		@SerializedName("Content")
		public Content content ;
	}


	public class Content
	{

		@SerializedName("Value")
		public String value;

		@SerializedName("Name")
		public String name;

		@SerializedName("Platform")
		public String platform;

		/**
		 * Primitive, so it reads 0 when the reply leaves Stage out.
		 */
		@SerializedName("Stage")
		public int stage;

		@SerializedName("MimeType")
		public String mimeType;

		@SerializedName("IsPrimary")
		public boolean isPrimary;

		@SerializedName("ValueType")
		public String valueType;
	}




}
