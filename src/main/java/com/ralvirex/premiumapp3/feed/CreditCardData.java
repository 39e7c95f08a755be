/*
 * Holds the stored card summary the server returns: the last four digits, an integer card type and
 * an expiry string, with Gson keys taken from the nested MetaData constants. It can compare two
 * such records field by field. It travels between Android components as a Parcelable, so the
 * Parcel constructor and writeToParcel must keep the same field order.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CreditCardData implements Parcelable
{
    @SerializedName(MetaData.CREDIT_CARD_LAST_FOUR)
    public String creditCardLastFour;

    @SerializedName(MetaData.CREDIT_CARD_TYPE)
    public int creditCardType;

    @SerializedName(MetaData.EXPIRY_DATE)
    public String expiryDate;

    /**
     * Takes a CreditCardData parameter rather than Object, so it is chosen only where the
     * argument's static type is CreditCardData. It returns false for a null argument. String
     * fields match when both are null or both hold the same characters, and the int types must be
     * equal. For example, two cards with last four "1234", type 2 and null expiry compare true.
     */
    public boolean equals(CreditCardData toCompare)
    {
        {
            if(this == null && toCompare != null)
            {
                return false;
            }
            else
            if(this != null && toCompare == null)
            {
                return false;
            }
            else
            if(this.creditCardLastFour == null && toCompare.creditCardLastFour != null)
            {
                return false;
            }
            else
            if(this.creditCardLastFour!= null && toCompare.creditCardLastFour == null)
            {
                return false;
            }
            else
            if (this.creditCardLastFour != null && !this.creditCardLastFour.contentEquals(toCompare.creditCardLastFour))
            {
                return false;
            }
            else
            if(this.creditCardType != toCompare.creditCardType)
            {
                return false;
            }
            else
            if(this.expiryDate == null && toCompare.expiryDate != null)
            {
                return false;
            }
            else
            if(this.expiryDate != null && toCompare.expiryDate == null)
            {
                return false;
            }
            else
            if(this.expiryDate != null && !this.expiryDate.contentEquals(toCompare.expiryDate))
            {
                return false;
            }
            else
            {
                return true;
            }
        }
    }

    public class MetaData extends BaseClass.MetaData
    {
        public static final String CREDIT_CARD_LAST_FOUR = "CreditCardLastFour";
        public static final String CREDIT_CARD_TYPE = "CreditCardType";
        public static final String EXPIRY_DATE = "ExpiryDate";
    }

    /**
     * Reads last four, then type, then expiry, exactly as writeToParcel writes them; reordering
     * one side shifts every later field.
     */
    protected CreditCardData(Parcel in)
    {
        this.creditCardLastFour = in.readString();
        this.creditCardType = in.readInt();
        this.expiryDate = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.creditCardLastFour);
        dest.writeInt(this.creditCardType);
        dest.writeString(this.expiryDate);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances and arrays from
     * a Parcel.
     */
    public static final Creator<CreditCardData> CREATOR = new Creator<CreditCardData>()
    {
        @Override
        public CreditCardData createFromParcel(Parcel source)
        {
            return new CreditCardData(source);
        }

        @Override
        public CreditCardData[] newArray(int size)
        {
            return new CreditCardData[size];
        }
    };
}
