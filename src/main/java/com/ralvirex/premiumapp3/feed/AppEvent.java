package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One status change of a booking, as delivered by the events feed. Parcelable so it can be handed
 * to a screen in its arguments.
 */
public class AppEvent implements Parcelable
{
	@SerializedName("EventId")
	long eventId;

	@SerializedName("BookingId")
	int bookingId;

	@SerializedName("Message")
	String message;

	@SerializedName("StatusLabel")
	String statusLabel;

	@SerializedName("EventTime")
	String eventTime;

	@SerializedName("EventType")
	AppEventType eventType;

	@SerializedName("DisplayEventToUser")
	boolean displayEventToUser;

	/**
	 * A locally made event for a booking, not shown to the user as a message of its own.
	 */
	public AppEvent(int bookingId, AppEventType eventType)
	{
		this.bookingId = bookingId;
		this.eventType = eventType;
	}

	public AppEvent(int bookingId, long eventId, String message, String statusLabel, String eventTime, AppEventType eventType)
	{
		this(bookingId, eventType);
		this.eventId = eventId;
		this.message = message;
		this.statusLabel = statusLabel;
		this.eventTime = eventTime;
	}

	public int getBookingId()
	{
		return bookingId;
	}

	public AppEventType getEventType()
	{
		return eventType;
	}

	public boolean getDisplayEventToUser()
	{
		return displayEventToUser;
	}

	protected AppEvent(Parcel in)
	{
		eventId = in.readLong();
		bookingId = in.readInt();
		message = in.readString();
		statusLabel = in.readString();
		eventTime = in.readString();
		eventType = (AppEventType) in.readValue(AppEventType.class.getClassLoader());
		displayEventToUser = in.readByte() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeLong(eventId);
		dest.writeInt(bookingId);
		dest.writeString(message);
		dest.writeString(statusLabel);
		dest.writeString(eventTime);
		dest.writeValue(eventType);
		dest.writeByte((byte) (displayEventToUser ? 1 : 0));
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public static final Creator<AppEvent> CREATOR = new Creator<AppEvent>()
	{
		@Override
		public AppEvent createFromParcel(Parcel in)
		{
			return new AppEvent(in);
		}

		@Override
		public AppEvent[] newArray(int size)
		{
			return new AppEvent[size];
		}
	};
}
