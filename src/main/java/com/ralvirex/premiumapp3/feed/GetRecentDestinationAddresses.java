/*
 * Wraps the recent-addresses reply found under "GetAppRecentsResult" and plugs it into the
 * acknowledgement interface. Success produces EVENT_RECENT_ADDRESSES_RESPONSE holding this whole
 * object, while the error, timeout and timeout-message hooks return null. getRecentLocations sends
 * GET_RECENT_DESTINATION_ADDRESSES_REQUEST to ProcessingService and straight away returns the list
 * stored in Prefs. The caller therefore gets the stored list at once and later data through the
 * event. MetaData links this call to its acknowledge and cancel messages.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Bundle;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_RECENT_ADDRESSES_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages;
import com.ralvirex.premiumapp3.services.ProcessingService;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's recent destination addresses. The download itself is run by LocationAddress.
 */
public class GetRecentDestinationAddresses extends BaseClass implements AcknowledgementInterface
{
	@SerializedName("GetAppRecentsResult")
	public GetRecentDestinationAddressesResult payload;

	/**
	 * Gson fills content from the reply's "Content" array.
	 */
	public static class GetRecentDestinationAddressesResult extends BaseResult
	{
		@SerializedName("Content")
		public List<AppAddressContent> content;
	}

	@Override
	public InternalMessages getAcknowledgement()
	{
		return MetaData.ACKNOWLEDGEMENT;
	}

	@Override
	public InternalMessages getTimeoutMessage()
	{
		// Returns null, so this call has no timeout message of its own.
		return null;
	}

	@Override
	public Object getEventTypeSuccess()
	{
		// The event gets this object, not just the list, so a receiver reads payload.content
		// itself.
		return new EVENT_RECENT_ADDRESSES_RESPONSE(this);
	}

	@Override
	public Object getEventTypeError()
	{
		return null;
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

	public static Bundle getDefaults(Bundle data)
	{
		// Adds the token on top of the base defaults built from data.
		return getToken(BaseClass.getDefaults(data));
	}

	/**
	 * The stored recent addresses, or null when none are stored. Also asks for a fresh list,
	 * which replaces the stored one when it arrives.
	 */
	public static GetRecentDestinationAddressesResult getRecentLocations()
	{
		Debug.info();
		// The request is only queued here. The value returned comes from Prefs, not from this
		// request, and may be null.
		ProcessingService.sendMessage(InternalMessages.GET_RECENT_DESTINATION_ADDRESSES_REQUEST);
		return Prefs.getInstance(ApplicationInstance.getContext()).getRecentLocations();
	}

	public static class MetaData extends BaseClass.MetaData
	{
		public static final InternalMessages ACKNOWLEDGEMENT = InternalMessages.GET_RECENT_DESTINATION_ADDRESSES_ACKNOWLEDGE;
		public static final InternalMessages CANCELLATION = InternalMessages.GET_RECENT_DESTINATION_ADDRESSES_CANCELLED;
	}
}
