package com.ralvirex.premiumapp3.feed;

import com.google.gson.annotations.SerializedName;

/**
 * One loyalty ledger entry: the amount it changed the balance by and the balance after it.
 */
public class LoyaltyEntry
{
	@SerializedName("Date")
	String date;

	@SerializedName("Description")
	String description;

	@SerializedName("Currency")
	String currency;

	@SerializedName("Amount")
	double amount;

	@SerializedName("Balance")
	double balance;

	public double getBalance()
	{
		return balance;
	}
}
