package com.ralvirex.premiumapp3.feed;

import java.util.List;

/**
 * Holder that lets the loyalty entries be stored as one object.
 */
public class LoyaltyList
{
	private List<LoyaltyEntry> loyaltyEntries;

	public LoyaltyList(List<LoyaltyEntry> loyaltyEntries)
	{
		this.loyaltyEntries = loyaltyEntries;
	}

	public List<LoyaltyEntry> getLoyaltyEntries()
	{
		return loyaltyEntries;
	}
}
