/*
 * Wraps a delete-payment-method result and reads its id and type from it on each call; unlike
 * several events here, it does not post itself.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.DeletePaymentMethod;

public class EVENT_DELETE_PAYMENT_RESPONSE
{

	private final DeletePaymentMethod mDeletePaymentMethod; 
	

	public EVENT_DELETE_PAYMENT_RESPONSE(DeletePaymentMethod deletePaymentMethod)
	{
		mDeletePaymentMethod = deletePaymentMethod;
	}
	
	
	public int getPaymentMethodId()
	{
		return mDeletePaymentMethod.getPaymentMethodId();
	}
	

	public int getPaymentMethodType()
	{
		return mDeletePaymentMethod.getPaymentMethodType();
	}
	
		
}
