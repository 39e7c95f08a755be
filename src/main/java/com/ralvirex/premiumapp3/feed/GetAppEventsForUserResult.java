/*
 * Reply of the events call. Gson fills appEventsForUser from "Content", and lastEvent marks where
 * the next request starts. For the parcel, presence bytes keep a missing content or list apart
 * from an empty one. The inherited info is not parcelled.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the events call: the user's booking events newer than the last one seen.
 */
public class GetAppEventsForUserResult extends BaseResult implements Parcelable
{
	@SerializedName("Content")
	public AppEventsForUser appEventsForUser;

	public static class AppEventsForUser
	{
		/**
		 * The highest event id in this reply; the next request asks for events after it.
		 */
		@SerializedName("LastEvent")
		public long lastEvent;

		@SerializedName("Events")
		public List<AppEvent> events;

		public List<AppEvent> getEvents()
		{
			return events;
		}
	}

	protected GetAppEventsForUserResult(Parcel in)
	{
		// The layout is a content flag, then lastEvent, then a list flag, then the typed list. For
		// example, lastEvent 57 with null events writes 1, 57 and 0, and reads back with events
		// null.
		if (in.readByte() != 0)
		{
			appEventsForUser = new AppEventsForUser();
			appEventsForUser.lastEvent = in.readLong();
			if (in.readByte() != 0)
			{
				appEventsForUser.events = new ArrayList<>();
				// Fills the new list with AppEvent.CREATOR, which matches the writeTypedList call
				// in writeToParcel.
				in.readTypedList(appEventsForUser.events, AppEvent.CREATOR);
			}
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeByte((byte) (appEventsForUser != null ? 1 : 0));
		if (appEventsForUser != null)
		{
			dest.writeLong(appEventsForUser.lastEvent);
			// This extra flag lets a null events list read back as null instead of as an empty
			// list.
			dest.writeByte((byte) (appEventsForUser.events != null ? 1 : 0));
			if (appEventsForUser.events != null)
				dest.writeTypedList(appEventsForUser.events);
		}
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public static final Creator<GetAppEventsForUserResult> CREATOR = new Creator<GetAppEventsForUserResult>()
	{
		@Override
		public GetAppEventsForUserResult createFromParcel(Parcel in)
		{
			return new GetAppEventsForUserResult(in);
		}

		@Override
		public GetAppEventsForUserResult[] newArray(int size)
		{
			return new GetAppEventsForUserResult[size];
		}
	};
}
