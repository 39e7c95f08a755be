package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_SEARCH_BEST_OFFER_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

/**
 * Searches the best offer for a booking request, either as a quote only or as the first half of
 * placing a booking. Parcelable, because the result travels in the acknowledgement's bundle,
 * which confirms the offer when it is bookable. The request values the confirmation needs again
 * (security check, device data, flight) are kept with the result.
 */
public class GetSearchBestOfferPapp3 extends BaseClass implements AcknowledgementInterface, Parcelable
{
	/**
	 * The booking screen combines the ordinals of Now, ASAP and National as bit flags and looks
	 * the constant up by the combined ordinal, so each constant sits at the ordinal of its flags.
	 */
	public enum BookingType
	{
		PreBook,
		Now,
		ASAP,
		NowASAP,
		National,
		NowNational,
		ASAPNational
	}

	@SerializedName("SearchBestOfferPapp3Result")
	public SearchBestOfferPapp3Result payload;

	private boolean mQuotationOnly;
	private String mSecurityCheck;
	private String mDeviceData;
	private FlightDetails mFlightDetails;

	public GetSearchBestOfferPapp3()
	{
	}

	@Override
	public InternalMessages getAcknowledgement()
	{
		return MetaData.ACKNOWLEDGEMENT;
	}

	@Override
	public InternalMessages getTimeoutMessage()
	{
		return MetaData.TIMEOUT;
	}

	/**
	 * None: the acknowledgement either confirms the offer or raises the response event through
	 * getEventTypeError.
	 */
	@Override
	public Object getEventTypeSuccess()
	{
		return null;
	}

	/**
	 * Tells the booking screen about a quote, a refused offer or a failed search. The event posts
	 * itself.
	 */
	@Override
	public Object getEventTypeError()
	{
		return new EVENT_SEARCH_BEST_OFFER_RESPONSE(this);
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

	public static AsyncTask performDownload(Bundle data, final CompleteInterface completeInterface)
	{
		Tasks.DownloadJSON<GetSearchBestOfferPapp3> task = new Tasks.DownloadJSON<GetSearchBestOfferPapp3>()
		{
			@Override
			protected void onPostExecute(GetSearchBestOfferPapp3 result, int httpResponse)
			{
				Debug.info("http response = " + httpResponse);

				if (result == null)
				{
					Debug.info("result is null!!!");
					// The timeout message repeats the last search a few times.
					completeInterface.timeout(new GetSearchBestOfferPapp3());
					return;
				}

				// Keep what the confirmation needs from the request.
				Bundle parameters = getParameters();
				result.mQuotationOnly = parameters.getBoolean(MetaData.QUOTATION_ONLY, false);
				result.mSecurityCheck = parameters.getString(MetaData.SECURITY_CHECK);
				result.mDeviceData = parameters.getString(MetaData.DEVICE_DATA);
				result.mFlightDetails = parameters.getParcelable(MetaData.FLIGHT_DETAILS);

				if (result.isSuccess())
				{
					completeInterface.complete(result);
				}
				else
				{
					completeInterface.error(result);
					result.getEventTypeError();
				}
			}

			@Override
			protected void onCancelled(GetSearchBestOfferPapp3 result)
			{
				Debug.info();
				super.onCancelled(result);
				completeInterface.cancelled(GetSearchBestOfferPapp3.getCancelled());
			}
		};

		task.executeOnExecutor(ThreadPoolManager.getInternetDownloadThreadPoolExecutor(),
							   new ResultType(MetaData.URL, GetSearchBestOfferPapp3.class, getDefaults(data)));
		return task;
	}

	public static Bundle getDefaults(Bundle data)
	{
		return getToken(BaseClass.getDefaults(data));
	}

	/**
	 * Needs content and a status of "SUCCESS".
	 */
	public boolean isSuccess()
	{
		return payload != null && payload.content != null && payload.isSuccess();
	}

	public boolean isQuotationOnly()
	{
		return mQuotationOnly;
	}

	/**
	 * 0 when there is no offer.
	 */
	public int getOfferId()
	{
		return isSuccess() ? payload.content.offerId : 0;
	}

	public double getPrice()
	{
		return isSuccess() ? payload.content.price : 0;
	}

	public double getPreAuthPrice()
	{
		return isSuccess() ? payload.content.preAuthPrice : 0;
	}

	public String getSecurityCheck()
	{
		return mSecurityCheck;
	}

	public String getDeviceData()
	{
		return mDeviceData;
	}

	public FlightDetails getFlightDetails()
	{
		return mFlightDetails;
	}

	public static class SearchBestOfferPapp3Result extends BaseResult implements Parcelable
	{
		@SerializedName("Content")
		public SearchBestOfferPapp3Content content;

		/**
		 * The status is parcelled with the content, so success can still be told afterwards.
		 */
		protected SearchBestOfferPapp3Result(Parcel in)
		{
			String status = in.readString();
			if (status != null)
			{
				info = new Info();
				info.status = status;
			}
			content = (SearchBestOfferPapp3Content) in.readValue(SearchBestOfferPapp3Content.class.getClassLoader());
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			dest.writeString(info == null ? null : info.status);
			dest.writeValue(content);
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		public static final Creator<SearchBestOfferPapp3Result> CREATOR = new Creator<SearchBestOfferPapp3Result>()
		{
			@Override
			public SearchBestOfferPapp3Result createFromParcel(Parcel in)
			{
				return new SearchBestOfferPapp3Result(in);
			}

			@Override
			public SearchBestOfferPapp3Result[] newArray(int size)
			{
				return new SearchBestOfferPapp3Result[size];
			}
		};
	}

	protected GetSearchBestOfferPapp3(Parcel in)
	{
		payload = (SearchBestOfferPapp3Result) in.readValue(SearchBestOfferPapp3Result.class.getClassLoader());
		mQuotationOnly = in.readByte() != 0;
		mSecurityCheck = in.readString();
		mDeviceData = in.readString();
		mFlightDetails = (FlightDetails) in.readValue(FlightDetails.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeValue(payload);
		dest.writeByte((byte) (mQuotationOnly ? 1 : 0));
		dest.writeString(mSecurityCheck);
		dest.writeString(mDeviceData);
		dest.writeValue(mFlightDetails);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public static final Creator<GetSearchBestOfferPapp3> CREATOR = new Creator<GetSearchBestOfferPapp3>()
	{
		@Override
		public GetSearchBestOfferPapp3 createFromParcel(Parcel in)
		{
			return new GetSearchBestOfferPapp3(in);
		}

		@Override
		public GetSearchBestOfferPapp3[] newArray(int size)
		{
			return new GetSearchBestOfferPapp3[size];
		}
	};

	public static class MetaData extends BaseClass.MetaData
	{
		public static final InternalMessages ACKNOWLEDGEMENT = InternalMessages.GET_BEST_OFFER_ACKNOWLEDGE;
		public static final InternalMessages CANCELLATION = InternalMessages.GET_BEST_OFFER_CANCELLED;
		public static final InternalMessages TIMEOUT = InternalMessages.GET_BEST_OFFER_TIMEOUT;
		public static final String URL = Utility.getUri("SearchBestOfferPapp3");

		public static final String QUOTATION_ONLY = "QUOTATION_ONLY";
		public static final String SECURITY_CHECK = "SECURITY_CHECK";
		public static final String DEVICE_DATA = "DEVICE_DATA";
		public static final String FLIGHT_DETAILS = "flightDetails";
	}
}
