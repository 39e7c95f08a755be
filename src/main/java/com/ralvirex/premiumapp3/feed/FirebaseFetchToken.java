/*
 * Fetches the Firebase messaging token for this device off the main thread and hands it to a
 * CompleteInterface wrapped in this class. The request uses the sender id from string resources
 * and the "FCM" scope. Of the AcknowledgementInterface methods only getAcknowledgement returns a
 * value; the others, and getCancelled, return null. The token survives parcelling as a single
 * string.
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
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

import static com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages.FIREBASE_TOKEN_ACKNOWLEDGE;

public class FirebaseFetchToken extends BaseClass implements AcknowledgementInterface, Parcelable
{
	public static class MetaData extends BaseClass.MetaData
	{
		public static final String DEVICE_TOKEN							= "deviceToken";
		public static final InternalMessages ACKNOWLEDGEMENT            = FIREBASE_TOKEN_ACKNOWLEDGE;
	}

	private String mToken;

	/**
	 * Returns the started task. If getToken throws IOException, deviceToken stays null and
	 * complete still receives an instance holding null, so callers must check getDeviceToken.
	 */
	public static AsyncTask performDownload(final CompleteInterface completeInterface)
	{
		Tasks.BackgroundTask bgTask = new Tasks.BackgroundTask()
		{
			// Written in doInBackground on a pool thread and read in onPostExecute, which
			// AsyncTask runs afterwards on the main thread.
			String deviceToken;

			@Override
			protected Void doInBackground(Void... params)
			{
				try
				{
					final String projectID = (ApplicationInstance.getContext().getResources().getString(R.string.gcm_defaultSenderId));
					Debug.info("Firebase: ProjectID = "+projectID);
					deviceToken = FirebaseInstanceId.getInstance().getToken(projectID, "FCM");
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				Debug.info("Firebase: DeviceToken = "+deviceToken);
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid)
			{
				// Runs whether or not a token was obtained, so complete is called exactly once per
				// run that is not cancelled.
				completeInterface.complete(new FirebaseFetchToken(deviceToken));
			}
		};
		// The null varargs array is passed explicitly because doInBackground ignores its
		// parameters.
		bgTask.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(), (Void[]) null);

		return bgTask;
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
	public Object getEventTypeSuccess()
	{
		return null;
	}

	public static InternalMessages getCancelled()
	{
		return null;
	}

	public FirebaseFetchToken(String token)
	{
		mToken = token;
	}

	public String getDeviceToken()
	{
		return mToken;
	}

	/**
	 * Reads the single string that writeToParcel writes, which may be null.
	 */
	protected FirebaseFetchToken(Parcel in)
	{
		mToken = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(mToken);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Android looks up this static field by the name CREATOR to rebuild instances and arrays from
	 * a Parcel.
	 */
	@SuppressWarnings("unused")
	public static final Creator<FirebaseFetchToken> CREATOR = new Creator<FirebaseFetchToken>()
	{
		@Override
		public FirebaseFetchToken createFromParcel(Parcel in)
		{
			return new FirebaseFetchToken(in);
		}

		@Override
		public FirebaseFetchToken[] newArray(int size)
		{
			return new FirebaseFetchToken[size];
		}
	};
}
