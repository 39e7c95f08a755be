package com.ralvirex.premiumapp3.feed;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;

/**
 * How a booking's price was set, sent by name ("PricingMethod").
 */
public enum PricingMethod
{
	FIXED,
	ESTIMATED;

	/**
	 * The same words the booking screen puts after a quote; "" for no pricing method.
	 */
	public static String getPricingMethodAsString(PricingMethod pricingMethod)
	{
		if (pricingMethod == null)
			return "";

		return ApplicationInstance.getContext().getString(pricingMethod == ESTIMATED ?
				R.string.booking_screen_quote_postfix_text_estimated : R.string.booking_screen_quote_postfix_text_fixed);
	}
}
