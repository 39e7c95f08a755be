/*
 * Reply of the delete call that can also travel in a Parcel. Only content is written to the
 * parcel. The inherited info is not written, so a copy read back from a parcel has info null and
 * isSuccess() returns false.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the delete call: the payment method that was deleted.
 */
public class AppDeletePaymentResult extends BaseResult implements Parcelable
{
	@SerializedName("Content")
	public PaymentMethod content;

	protected AppDeletePaymentResult(Parcel in)
	{
		// readValue pairs with the writeValue in writeToParcel, which writes a type tag first, so
		// a null content is read back as null.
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

	public static final Creator<AppDeletePaymentResult> CREATOR = new Creator<AppDeletePaymentResult>()
	{
		@Override
		public AppDeletePaymentResult createFromParcel(Parcel in)
		{
			return new AppDeletePaymentResult(in);
		}

		@Override
		public AppDeletePaymentResult[] newArray(int size)
		{
			return new AppDeletePaymentResult[size];
		}
	};
}
