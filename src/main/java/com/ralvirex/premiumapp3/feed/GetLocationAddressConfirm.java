/*
 * Carries the result of a current-address confirmation as a single boolean status. It supplies the
 * acknowledgement and cancellation messages from MetaData, and an EVENT_ADDRESS_UPDATE wrapping
 * this object as its success event. No error event, timeout event or timeout message is given;
 * those overrides return null.
 */
package com.ralvirex.premiumapp3.feed;

import com.ralvirex.premiumapp3.events.EVENT_ADDRESS_UPDATE;
import com.ralvirex.premiumapp3.services.MessageTypes;

public class GetLocationAddressConfirm extends BaseClass implements AcknowledgementInterface {
	
	public static class MetaData extends BaseClass.MetaData    
	{
		public static final MessageTypes.InternalMessages ACKNOWLEDGEMENT = MessageTypes.InternalMessages.CURRENT_ADDRESS_ACKNOWLEDGE;
		public static final MessageTypes.InternalMessages CANCELLATION = MessageTypes.InternalMessages.CURRENT_ADDRESS_CANCELLED;
	}	

	public boolean status;

	@Override
	public MessageTypes.InternalMessages getAcknowledgement()
	{
		return MetaData.ACKNOWLEDGEMENT;
	}

	@Override
	public Object getEventTypeSuccess()
	{
		// The event holds this instance, so receivers read status from it.
		return new EVENT_ADDRESS_UPDATE(this);
	}
	
	public static MessageTypes.InternalMessages getCancelled()
	{
		return MetaData.CANCELLATION;
	}

	@Override
	public Object getEventTypeError()
	{
		return null;
	}
	
	@Override
	public MessageTypes.InternalMessages getTimeoutMessage()
	{
		return null;
	}

	@Override
	public Object getEventTypeTimeout()
	{
		return null;
	}
}
