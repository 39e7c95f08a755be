/*
 * Contract for a reply object to name its internal error, acknowledgement and timeout messages and
 * build an event for each outcome.
 */
package com.ralvirex.premiumapp3.feed;

import com.ralvirex.premiumapp3.services.MessageTypes;

public interface AcknowledgementInterface
{
	public MessageTypes.InternalMessages getErrorMessage();
	public MessageTypes.InternalMessages getAcknowledgement();
	public MessageTypes.InternalMessages getTimeoutMessage();

	public Object getEventTypeSuccess();
	public Object getEventTypeError();
	public Object getEventTypeTimeout();

}
