/*
 * Confirms a chosen offer with the server and sorts the reply into success, car unavailable, or
 * another error. performDownload adds a token and the user's full name and phone number from
 * UserProfile to the request. It downloads into AppConfirmOfferResult on the internet thread pool
 * and, on success, calls the caller's complete. An unavailable car goes to the shared static
 * mCompleteInterface, whose error chooses between the car-unavailable and confirm-error events.
 * Other failures build a confirm-error event directly, and a null parse goes to the caller's
 * error.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_SEARCH_BEST_OFFER_CAR_UNAVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_SEARCH_BEST_OFFER_CONFIRM;
import com.ralvirex.premiumapp3.events.EVENT_SEARCH_BEST_OFFER_CONFIRM_ERROR;
import com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

import java.net.HttpURLConnection;

public class GetAppBestOfferConfirm extends BaseClass implements AcknowledgementInterface
{
	public static class MetaData extends BaseClass.MetaData
	{
		public static final InternalMessages ACKNOWLEDGEMENT = InternalMessages.GET_BEST_OFFER_CONFIRM_ACKNOWLEDGE;
		public static final InternalMessages CANCELLATION    = InternalMessages.GET_BEST_OFFER_CONFIRM_CANCELLED;
		/**
		 * mCompleteInterface.error compares this code case-insensitively with the info code, while
		 * isCarUnavailable compares the same literal with the first message code.
		 */
		private static String NO_SPECIFIC_AVAILABILITY_CODE  = "Err007";

		public static final String URL = Utility.getUri("AppConfirmOffer");

		public static String BEST_OFFER_RESULT = "search_confirm_result";

		public static String DEVICE_SESSION_ID = "deviceSessionId";
		public static String DEVICE_DATA = "deviceData";
		public static String DEVICE_DNA = "deviceDNA";
		public static String TOKEN = "token";
		public static String CARD_VERIFICATION_NUMBER_CV2 =	"cv2";

		public static String OFFER_ID = "offerId";
		public static String FULLNAME = "fullName";
		public static String PHONE_NUMBER = "phoneNo";
		public static String PRICE = "price";
		public static String PREAUTH_PRICE = "preAuthPrice";
		/**
		 * An alias, so CV2 and CARD_VERIFICATION_NUMBER_CV2 name the same "cv2" key.
		 */
		public static String CV2 = MetaData.CARD_VERIFICATION_NUMBER_CV2;
		public static String FLIGHT_DETAILS = "flightDetails";
		public static String PROMOTION_DETAILS = "promotionDetails";
	}

	/**
	 * Static and shared by every request; only error does any work, and
	 * getCompletePreferencesInterface hands out this same instance.
	 */
	private static CompleteInterface mCompleteInterface = new CompleteInterface()
	{
		@Override
		public <T> void complete(T result)
		{

		}

		@Override
		public <T> void error(T result)
		{
			Debug.info("Car is unavailable");
			if(result != null)
			{
				// The cast assumes error only ever receives a GetAppBestOfferConfirm; any other
				// type throws ClassCastException.
				GetAppBestOfferConfirm confirm = (GetAppBestOfferConfirm) result;

				if(confirm.payload != null && confirm.payload.info != null)
				{
					// A matching code builds the unavailable event with true, and any other code
					// builds a confirm-error event for this response; a missing payload or info
					// builds neither.
					if(confirm.payload.info.getCode().equalsIgnoreCase(MetaData.NO_SPECIFIC_AVAILABILITY_CODE))
					{
						new EVENT_SEARCH_BEST_OFFER_CAR_UNAVAILABLE(true);
					}

					else
					{
						new EVENT_SEARCH_BEST_OFFER_CONFIRM_ERROR(confirm);
					}
				}
			}
		}

		@Override
		public <T> void cancelled(InternalMessages messageType)
		{

		}

		@Override
		public <T> void timeout(T result)
		{

		}
	};

	@SerializedName("AppConfirmOfferResult")
	public AppConfirmOfferResult payload;

	public GetAppBestOfferConfirm()
	{

	}

	@Override
	public Object getEventTypeSuccess()
	{
		return new EVENT_SEARCH_BEST_OFFER_CONFIRM(this);
	}

	@Override
	public Object getEventTypeError()
	{
		return new EVENT_SEARCH_BEST_OFFER_CONFIRM_ERROR(this);
	}

	@Override
	public Object getEventTypeTimeout()
	{
		return null;
	}

	public static InternalMessages getCancelled()
	{
		return MetaData.CANCELLATION;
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

	public static CompleteInterface getCompletePreferencesInterface()
	{
		return	mCompleteInterface;
	}

	public static AsyncTask performDownload(Bundle b, final CompleteInterface completeInterface)
	{
		Tasks.DownloadJSON<GetAppBestOfferConfirm> task = new Tasks.DownloadJSON<GetAppBestOfferConfirm>()
		{
			@Override
			protected void onPostExecute(GetAppBestOfferConfirm result, int responseCode)
			{
				Debug.info("http response = " + responseCode);

				if(result != null)
				{
					// Success is tested first, so a reply counts as car unavailable only when
					// isSuccess is false.
					if(result.isSuccess())
					{
						completeInterface.complete(result);
					}

					else if(result.isCarUnavailable())
					{
						mCompleteInterface.error(result);
					}

					else
					{
						EVENT_SEARCH_BEST_OFFER_CONFIRM_ERROR error = new EVENT_SEARCH_BEST_OFFER_CONFIRM_ERROR(result);
					}
				}

				else
				{
					Debug.info("result is null!!!");

					completeInterface.error(result);


					// Checked after error(null), so a client-timeout code gets both the caller's
					// error callback and a confirm-error event with no response attached.
					if(responseCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT)
					{
						EVENT_SEARCH_BEST_OFFER_CONFIRM_ERROR error = new EVENT_SEARCH_BEST_OFFER_CONFIRM_ERROR(null);
					}
				}
			}

			@Override
			protected void onCancelled(GetAppBestOfferConfirm result)
			{
				Debug.info();
				super.onCancelled(result);
				completeInterface.cancelled(GetAppBestOfferConfirm.getCancelled());
			}
		};

		task.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(),
							   new ResultType(MetaData.URL,GetAppBestOfferConfirm.class,getDefaults(b)));
		return task;
	}

	/**
	 * Name and phone are read from the current UserProfile at request time and replace any values
	 * already stored under those keys.
	 */
	public static Bundle getDefaults(Bundle values)
	{
		Bundle parameters = getToken(BaseClass.getDefaults(values));
		UserProfile profile = UserProfile.getInstance();

		parameters.putString(MetaData.FULLNAME, profile.getFullName());
		parameters.putString(MetaData.PHONE_NUMBER, profile.getTelephoneNumber());

		return parameters;
	}

	public class AppConfirmOfferResult extends BaseResult implements Parcelable
	{
		@SerializedName("Content")
		public BookingContent content;

		protected AppConfirmOfferResult(Parcel in)
		{
			// Reads back the single value that writeToParcel writes, using BookingContent's class
			// loader.
			content = (BookingContent)in.readValue(BookingContent.class.getClassLoader());
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			dest.writeValue(content);
		}

		@SuppressWarnings("unused")
		public final Creator<AppConfirmOfferResult> CREATOR = new Creator<AppConfirmOfferResult>()
		{
			@Override
			public AppConfirmOfferResult createFromParcel(Parcel in)
			{
				AppConfirmOfferResult result = new AppConfirmOfferResult(in);

				return result;
			}

			@Override
			public AppConfirmOfferResult[] newArray(int size)
			{
				return new AppConfirmOfferResult[size];
			}
		};
	}

	/**
	 * Each test guards the next, so a missing payload, info or message list, or an empty list,
	 * gives false before get(0) is reached; the status must be exactly "ERROR".
	 */
	public boolean isCarUnavailable()
	{
		return (
					(payload != null) &&
					(payload.info != null) &&
					(payload.info.status.contentEquals("ERROR")) &&
					(payload.info.messages != null) &&
					(payload.info.messages.size() > 0) &&
					(payload.info.messages.get(0).code.contentEquals("Err007"))
				);
	}

	/**
	 * Requires payload, content and info, plus a status of exactly "SUCCESS"; the comparison is
	 * case-sensitive.
	 */
	public boolean isSuccess()
	{
		return ((payload != null) && (payload.content != null) && (payload.info != null) && payload.info.status.contentEquals("SUCCESS"));
	}
}
