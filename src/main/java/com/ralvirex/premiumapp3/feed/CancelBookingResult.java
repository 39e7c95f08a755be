/*
 * Reply of the cancel-booking call. getBookingId and updateBookingListCache let the caller mark
 * the same cancellation in the booking list held by UserProfile. The parcel holds a presence byte,
 * then success and the booking id. The inherited info is not parcelled.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the cancel-booking call: whether the booking was cancelled, and which one.
 */
public class CancelBookingResult extends BaseResult implements Parcelable
{
	@SerializedName("Content")
	public Content content;

	public static class Content
	{
		@SerializedName("Success")
		public boolean success;

		@SerializedName("BookingId")
		public int bookingId;
	}

	/**
	 * -1 when the reply names no booking.
	 */
	public int getBookingId()
	{
		// For example, a reply without "Content" returns -1.
		return content == null ? -1 : content.bookingId;
	}

	/**
	 * Marks the booking cancelled in the locally kept booking list.
	 */
	public void updateBookingListCache()
	{
		// Passes the id through unchanged, including -1 when content is missing.
		UserProfile.getInstance().cancelAndUpdateBookingListCache(getBookingId());
	}

	protected CancelBookingResult(Parcel in)
	{
		// The flag byte comes from writeToParcel: 1 means success and bookingId follow, and 0
		// leaves content null.
		if (in.readByte() != 0)
		{
			content = new Content();
			content.success = in.readByte() != 0;
			content.bookingId = in.readInt();
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// For example, content with success true and bookingId 42 writes the bytes 1 and 1, then
		// the int 42; a null content writes only 0.
		dest.writeByte((byte) (content != null ? 1 : 0));
		if (content != null)
		{
			dest.writeByte((byte) (content.success ? 1 : 0));
			dest.writeInt(content.bookingId);
		}
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public static final Creator<CancelBookingResult> CREATOR = new Creator<CancelBookingResult>()
	{
		@Override
		public CancelBookingResult createFromParcel(Parcel in)
		{
			return new CancelBookingResult(in);
		}

		@Override
		public CancelBookingResult[] newArray(int size)
		{
			return new CancelBookingResult[size];
		}
	};
}
