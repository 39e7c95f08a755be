/*
 * Holds one payment method entry, filled by Gson from a GetPaymentMethods response and passed
 * between Android components as a Parcelable. It carries card data, a description, default and
 * in-use flags, and a PaymentMethod holding the type code; the type queries delegate to that
 * PaymentMethod. saveAsCurrentPaymentMethod stores the entry in Prefs as the selected method, the
 * same slot GetPaymentMethods.getLastPaymentMethodForEvent reads first.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.google.gson.annotations.SerializedName;

public class GetPaymentMethodsContent implements Parcelable
{
	@SerializedName("CreditCardData")
	public CreditCardData creditCardData;

	@SerializedName("Description")
    public String description;

	@SerializedName("IsDefault")
    public boolean isDefault;

	@SerializedName("IsInUse")
    public boolean isInUse;

	@SerializedName("PaymentMethodId")
    public PaymentMethod paymentMethod;

	public class MetaData extends BaseClass.MetaData
	{
		public static final String CREDIT_CARD_DATA = "CreditCardData";
		public static final String DESCRIPTION = "Description";
		public static final String IS_DEFAULT = "IsDefault";
		public static final String IS_IN_USE = "IsInUse";
		public static final String PAYMENT_METHOD_ID = "PaymentMethodId";
	}

	/**
	 * Decided by whether card data is present, not by the payment method type code.
	 */
	public boolean isCardPaymentType()
    {
        return creditCardData != null;
    }

	/**
	 * This overloads equals instead of overriding equals(Object), so collections and other callers
	 * of equals(Object) still compare by identity. An entry whose creditCardData, description or
	 * paymentMethod is null compares unequal to every entry, itself included.
	 */
	public boolean equals(GetPaymentMethodsContent other)
	{
		boolean ret = false;

		ret = other != null;

		ret = ret && creditCardData != null && creditCardData.equals(other.creditCardData);

		ret = ret && description != null && description.contentEquals(other.description);

		ret = ret && isDefault == other.isDefault;

		ret = ret && isInUse == other.isInUse;

		ret = ret && paymentMethod != null && paymentMethod.equals(other.paymentMethod);

		return ret;
	}

    /**
     * The dummy has no card data or description, so isCardPaymentType is false and toString gives
     * "null".
     */
    public static GetPaymentMethodsContent getDummyPayementMethod()
    {
        GetPaymentMethodsContent ret = new GetPaymentMethodsContent();
        ret.paymentMethod = new PaymentMethod(0, 0);
        return ret;
    }

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// the parcel constructor must read these back in the same order
		dest.writeValue(creditCardData);
		dest.writeString(description);
		// Booleans are written as bytes 1 or 0, and the parcel constructor reads any non-zero byte
		// back as true.
		byte b = (byte) (isDefault ? 1 : 0);
		dest.writeByte(b);
		b = (byte) (isInUse ? 1 : 0);
		dest.writeByte(b);
		dest.writeValue(paymentMethod);
	}

	/**
	 * Android uses CREATOR to rebuild entries and arrays of entries from a parcel.
	 */
	public static final Creator<GetPaymentMethodsContent> CREATOR = new Parcelable.Creator<GetPaymentMethodsContent>()
	{
		@Override
		public GetPaymentMethodsContent createFromParcel(Parcel source)
		{
			return new GetPaymentMethodsContent(source);
		}

		@Override
		public GetPaymentMethodsContent[] newArray(int size)
		{
			return new GetPaymentMethodsContent[size];
		}
	};

	// Use CREATOR instead

	protected GetPaymentMethodsContent(Parcel in)
	{
		// note that this must be in the same order as in writeToParcel

		creditCardData = (CreditCardData) in.readValue(CreditCardData.class.getClassLoader());
		description = in.readString();
		isDefault = in.readByte() != 0;
		isInUse = in.readByte() != 0;
		paymentMethod = (PaymentMethod) in.readValue(PaymentMethod.class.getClassLoader());
	}

    protected GetPaymentMethodsContent()
    {
        // for dummy GetPaymentMethodsContent
    }

	@Override
	public String toString()
	{
		// Concatenating with an empty string turns a null description into "null" instead of
		// throwing.
		return "" + description;
	}

	public void saveAsCurrentPaymentMethod()
	{
		// Overwrites whichever method Prefs held before, so later calls to
		// getLastPaymentMethodForEvent return this entry.
		Prefs.getInstance(ApplicationInstance.getContext()).setLastPaymentMethod(this);
	}

    public int getPaymentMethodType()
    {
        // Throws NullPointerException when paymentMethod is null.
        return paymentMethod.type;
    }

    public GetPaymentMethods.PaymentType getPaymentType()
    {
        return paymentMethod.getPaymentType();
    }
}
