/*
 * Maps the InternalMessages enum onto Android Handler messages and broadcasts, so subclasses can
 * queue, check, remove and broadcast events by enum value rather than integer codes. An incoming
 * Intent's action is turned back into an enum value, and its extras travel as the message's data
 * Bundle. Message.what holds the enum ordinal, so both encoding and decoding depend on the enum's
 * declaration order.
 */
package com.ralvirex.premiumapp3.services;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages;

public class IncomingMessageHandler extends Handler {
	protected boolean hasMessages(InternalMessages im)
	{
		return hasMessages(im.ordinal());
	}
	
	protected void removeMessages(InternalMessages im)
	{
		removeMessages(im.ordinal());
	}

	protected static InternalMessages getIncommingMessage(Intent intent)
	{
		// valueOf needs the action to match a constant name exactly; any other string throws
		// IllegalArgumentException, and a null action throws NullPointerException.
		InternalMessages msgType = InternalMessages.valueOf(intent.getAction());
		return msgType;
	}
	
	protected void sendMessage(InternalMessages im)
	{
		sendMessage(im, null);
	}
	
	protected void sendMessage(InternalMessages im, Bundle dataToSend)
	{
		// A zero delay queues the message now, behind any messages already due.
		sendMessageDelayed(im, dataToSend, 0);		
	}
	
	protected void sendMessageDelayed(InternalMessages im, long delayTime)
	{
		sendMessageDelayed(im, null, delayTime);		
	}
	
	protected void sendMessageDelayed(InternalMessages im, Bundle dataToSend, long delayTime)
	{
		Message msg = new Message();
		msg.what = im.ordinal();
		
		msg.setData(dataToSend);
		
		sendMessageDelayed(msg, delayTime);
	}
	
	private Intent getBroadcastMessage(InternalMessages im, Bundle dataToSend)
	{
		Intent intent = new Intent();
		intent.setAction(InternalMessages.getAction(im));
				
		if (dataToSend != null)
		{
			intent.putExtras(dataToSend);
		}
		
		return intent;
	}
	
	protected void sendBroadcast(InternalMessages im, Bundle dataToSend)
	{		
		ApplicationInstance.getContext().sendBroadcast(getBroadcastMessage(im, dataToSend));
	}
	
	protected void sendBroadcast(InternalMessages im)
	{
		sendBroadcast(im, null);
	}
	
	public static InternalMessages getInternalMessage(Message msg)
	{
		// Indexes values() by ordinal, so what 3 yields the fourth constant; a what outside the
		// enum's range throws ArrayIndexOutOfBoundsException.
		return InternalMessages.values()[msg.what];
	}
	
	
	public void placeMessageOnInternalEventQueue(Intent msg)
	{
		sendMessage(getIncommingMessage(msg), msg.getExtras());
	}
}
