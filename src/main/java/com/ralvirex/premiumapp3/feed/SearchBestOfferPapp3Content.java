/*
 * Holds one offer parsed by Gson from the "OfferId", "Price", "PreAuthPrice", "Currency" and
 * "PricingMethod" fields, and moves it through a Parcel field by field. The constructor reads in
 * exactly the order writeToParcel writes: an int, two doubles, a string, then the enum as a value.
 * Reordering either side breaks the other.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The best offer found for a booking request: its id (0 when nothing can be booked), the price,
 * the amount pre-authorised on a card, and how the price was set.
 */
public class SearchBestOfferPapp3Content implements Parcelable
{
	/**
	 * Separate from the top-level PricingMethod enum. Gson matches each reply value to a constant
	 * by its name.
	 */
	public enum PricingMethod
	{
		FIXED,
		ESTIMATED
	}

	@SerializedName("OfferId")
	public int offerId;

	@SerializedName("Price")
	public double price;

	@SerializedName("PreAuthPrice")
	public double preAuthPrice;

	@SerializedName("Currency")
	public String currency;

	/**
	 * Null when the reply has no "PricingMethod" or the value names no constant.
	 */
	@SerializedName("PricingMethod")
	PricingMethod pricingMethod;

	public PricingMethod getPricingMethod()
	{
		return pricingMethod;
	}

	protected SearchBestOfferPapp3Content(Parcel in)
	{
		offerId = in.readInt();
		price = in.readDouble();
		preAuthPrice = in.readDouble();
		currency = in.readString();
		// writeValue accepts null and writes an enum as Serializable, so a null pricing method
		// comes back as null.
		pricingMethod = (PricingMethod) in.readValue(PricingMethod.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(offerId);
		dest.writeDouble(price);
		dest.writeDouble(preAuthPrice);
		dest.writeString(currency);
		dest.writeValue(pricingMethod);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public static final Creator<SearchBestOfferPapp3Content> CREATOR = new Creator<SearchBestOfferPapp3Content>()
	{
		@Override
		public SearchBestOfferPapp3Content createFromParcel(Parcel in)
		{
			return new SearchBestOfferPapp3Content(in);
		}

		@Override
		public SearchBestOfferPapp3Content[] newArray(int size)
		{
			return new SearchBestOfferPapp3Content[size];
		}
	};
}
