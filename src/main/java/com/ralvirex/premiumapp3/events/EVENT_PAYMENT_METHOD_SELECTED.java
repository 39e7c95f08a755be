/*
 * Posts a chosen payment method and a loyalty flag to the application bus as soon as it is built.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.GetPaymentMethodsContent;

public class EVENT_PAYMENT_METHOD_SELECTED 
{
	GetPaymentMethodsContent mPaymentMethod;

	boolean loyalty;
	public EVENT_PAYMENT_METHOD_SELECTED(GetPaymentMethodsContent paymentMethod, boolean loyalty)
	{
		this.mPaymentMethod = paymentMethod;
		this.loyalty = loyalty;
		
		ApplicationInstance.mBus.post(this);
	}
	public GetPaymentMethodsContent getSelectedPaymentMethod()
	{
		return this.mPaymentMethod;
	}
	
	public boolean useLoyalty()
	{
		return loyalty;
	}
	
	/**
	 * The constructor has already posted the event by now, so this only changes what later readers
	 * of this instance see.
	 */
	public void setLoyalty(boolean loyalty)
	{
		this.loyalty = loyalty;
	}
}
