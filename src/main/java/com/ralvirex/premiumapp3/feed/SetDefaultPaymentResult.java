package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the set-default call: the payment method that is now the default.
 */
public class SetDefaultPaymentResult extends BaseResult implements Parcelable
{
	@SerializedName("Content")
	public PaymentMethod content;

	protected SetDefaultPaymentResult(Parcel in)
	{
		content = (PaymentMethod) in.readValue(PaymentMethod.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeValue(content);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public static final Creator<SetDefaultPaymentResult> CREATOR = new Creator<SetDefaultPaymentResult>()
	{
		@Override
		public SetDefaultPaymentResult createFromParcel(Parcel in)
		{
			return new SetDefaultPaymentResult(in);
		}

		@Override
		public SetDefaultPaymentResult[] newArray(int size)
		{
			return new SetDefaultPaymentResult[size];
		}
	};
}
