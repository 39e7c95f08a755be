/*
 * Fetches the device's Firebase messaging token on a background thread and hands it to a caller
 * wrapped in this object, which can also be passed between components as a Parcelable.
 * performDownload runs the lookup on the shared internet thread pool, then builds a
 * FirebaseFetchTokenUnregister in onPostExecute and passes it to the CompleteInterface. Only the
 * acknowledgement message is defined; the event, timeout and cancellation getters all return null.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

public class FirebaseFetchTokenUnregister extends BaseClass implements AcknowledgementInterface, Parcelable
{
	public static class MetaData extends BaseClass.MetaData
	{
		public static final InternalMessages ACKNOWLEDGEMENT = InternalMessages.FIREBASE_TOKEN_UNREGISTER_ACKNOWLEDGE;
		public static final String DEVICE_TOKEN = "deviceToken";
	}

	private String mToken;

	public FirebaseFetchTokenUnregister(String token)
	{
		mToken = token;
	}

	/**
	 * Reads the one string that writeToParcel writes; both sides must change together if fields
	 * are added.
	 */
	protected FirebaseFetchTokenUnregister(Parcel in) {
		mToken = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mToken);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<FirebaseFetchTokenUnregister> CREATOR = new Creator<FirebaseFetchTokenUnregister>() {
		@Override
		public FirebaseFetchTokenUnregister createFromParcel(Parcel in) {
			return new FirebaseFetchTokenUnregister(in);
		}

		@Override
		public FirebaseFetchTokenUnregister[] newArray(int size) {
			return new FirebaseFetchTokenUnregister[size];
		}
	};

	@Override
	public Object getEventTypeSuccess()
	{
		return null;
	}

	@Override
	public Object getEventTypeTimeout()
	{
		return null;
	}

	@Override
	public Object getEventTypeError()
	{
		return null;
	}

	@Override
	public InternalMessages getAcknowledgement()
	{
		return MetaData.ACKNOWLEDGEMENT;
	}

	@Override
	public InternalMessages getTimeoutMessage()
	{
		return null;
	}

	public String getDeviceToken()
	{
		return mToken;
	}
	public static InternalMessages getCancelled()
	{
		return null;
	}

	/**
	 * Returns the started task so the caller can cancel it; complete is the only callback this
	 * code invokes, and its object holds a null token when the lookup failed.
	 */
	public static AsyncTask performDownload(final CompleteInterface completeInterface)
	{
		Tasks.BackgroundTask task = new Tasks.BackgroundTask()
		{
			// Written by doInBackground and read by onPostExecute, which AsyncTask runs afterwards
			// on the main thread.
			String deviceToken;

			@Override
			protected Void doInBackground(Void... params)
			{
				try {
					// The sender ID from the gcm_defaultSenderId resource is the scope passed with
					// "FCM" to getToken.
					String projectId = ApplicationInstance.getContext().getResources().getString(R.string.gcm_defaultSenderId);
					Debug.info("Firebase: (Unregister)ProjectID = " + projectId);
					deviceToken = FirebaseInstanceId.getInstance().
							getToken(projectId, "FCM");
				} catch (IOException e) {
					// The IOException is only logged; deviceToken stays null and the task still
					// completes normally.
					Crashlytics.logException(e);
				}
				Debug.info("Firebase: (Unregister)DeviceToken = " + deviceToken);
				return null;
			}

			@Override
			protected void onPostExecute(Void Unused)
			{
				completeInterface.complete(new FirebaseFetchTokenUnregister(deviceToken));
			}
		};
		task.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(), (Void[]) null);
		return task;
	}
}
