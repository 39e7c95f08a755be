package com.ralvirex.premiumapp3.feed;

import com.ralvirex.premiumapp3.services.MessageTypes;

/**
 * Outcome callbacks of a feed download; exactly one of them fires per request.
 */
public interface CompleteInterface
{
	public <T> void complete(T result);
	public <T> void cancelled(MessageTypes.InternalMessages message);
	public <T> void error(T result);
	public <T> void timeout(T result);
}
