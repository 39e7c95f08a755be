package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;

/**
 * Reply of the set-default call: the payment method that is now the default (the same payload as
 * the delete call's reply).
 */
public class SetDefaultPaymentResult extends AppDeletePaymentResult
{
	protected SetDefaultPaymentResult(Parcel in)
	{
		super(in);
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
