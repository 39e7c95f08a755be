/*
 * Carries the full card entry form as strings: number, type name, CVC, expiry month and year,
 * cardholder name and address. The MetaData constants serve both as Gson names and as Bundle keys.
 * writeToBundle copies twelve of the fields into a caller's Bundle, and the Parcelable pair writes
 * and reads the same twelve in one fixed order. MetaData also defines keys for state, phone,
 * description and a default flag, and no field here uses them.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CustomCreditCardData implements Parcelable
{
    /**
     * Keys shared by the Gson annotations below and by writeToBundle, so renaming one changes both
     * the JSON name and the Bundle entry.
     */
    public static class MetaData extends BaseClass.MetaData
    {
        public static final String CREDIT_CARD_NUMBER = "creditCardNumber";
        public static final String CREDIT_CARD_TYPE = "creditCardType";
        public static final String CVC_CODE = "CVCCode";
        public static final String EXPIRATION_MONTH = "expirationMonth";
        public static final String EXPIRATION_YEAR = "expirationYear";
        public static final String FIRST_NAME = "firstName";
        public static final String LAST_NAME = "lastName";
        public static final String ADDRESS1 = "address1";
        public static final String ADDRESS2 = "address2";
        public static final String COUNTRY = "country";
        public static final String CITY = "city";
        public static final String POSTCODE = "postCode";
        public static final String STATE = "state";
        public static final String PHONE = "phone";
        public static final String DESCRIPTION = "description";
        public static final String IS_DEFAULT = "isDefault";
    }

    /**
     * Leaves every field null; callers fill the public fields directly before serialising or
     * bundling.
     */
    public CustomCreditCardData()
    {
    }

    /**
     * Puts each field under its MetaData key into the given bundle and returns that same bundle,
     * so calls can be chained. Null fields are stored as null entries. The type name goes under
     * CREDIT_CARD_TYPE. A null bundle throws NullPointerException at the first put.
     */
    public Bundle writeToBundle(Bundle bundle)
    {
        bundle.putString(MetaData.CREDIT_CARD_NUMBER, creditCardNumber);
        bundle.putString(MetaData.CREDIT_CARD_TYPE, creditCardTypeName);
        bundle.putString(MetaData.CVC_CODE, cvcCode);
        bundle.putString(MetaData.EXPIRATION_MONTH, expirationMonth);
        bundle.putString(MetaData.EXPIRATION_YEAR, expirationYear);
        bundle.putString(MetaData.FIRST_NAME, firstName);
        bundle.putString(MetaData.LAST_NAME, lastName);
        bundle.putString(MetaData.ADDRESS1, address1);
        bundle.putString(MetaData.ADDRESS2, address2);
        bundle.putString(MetaData.COUNTRY, country);
        bundle.putString(MetaData.CITY, city);
        bundle.putString(MetaData.POSTCODE, postcode);
        return bundle;
    }

    /**
     * Reads the twelve strings in the order writeToParcel writes them, from card number through
     * postcode; adding a field means adding it at the same position in both methods.
     */
    protected CustomCreditCardData(Parcel in)
    {
        creditCardNumber = in.readString();
        creditCardTypeName = in.readString();
        cvcCode = in.readString();
        expirationMonth = in.readString();
        expirationYear = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        address1 = in.readString();
        address2 = in.readString();
        country = in.readString();
        city = in.readString();
        postcode = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes every field as a string, nulls included, so the reader always consumes exactly twelve
     * entries.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(creditCardNumber);
        dest.writeString(creditCardTypeName);
        dest.writeString(cvcCode);
        dest.writeString(expirationMonth);
        dest.writeString(expirationYear);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(address1);
        dest.writeString(address2);
        dest.writeString(country);
        dest.writeString(city);
        dest.writeString(postcode);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances and arrays from
     * a Parcel.
     */
    public static final Creator<CustomCreditCardData> CREATOR = new Creator<CustomCreditCardData>()
    {
        @Override
        public CustomCreditCardData createFromParcel(Parcel in)
        {
            return new CustomCreditCardData(in);
        }

        @Override
        public CustomCreditCardData[] newArray(int size)
        {
            return new CustomCreditCardData[size];
        }
    };

    /**
     * Every field below starts null until a caller, Gson or the Parcel constructor sets it.
     */
    @SerializedName(MetaData.CREDIT_CARD_NUMBER)
    public String creditCardNumber;
    /**
     * Serialised under "creditCardType" as a type name string, whereas CreditCardData keeps its
     * type as an int under a different key.
     */
    @SerializedName(MetaData.CREDIT_CARD_TYPE)
    public String creditCardTypeName;
    @SerializedName(MetaData.CVC_CODE)
    public String cvcCode;
    @SerializedName(MetaData.EXPIRATION_MONTH)
    public String expirationMonth;
    @SerializedName(MetaData.EXPIRATION_YEAR)
    public String expirationYear;
    @SerializedName(MetaData.FIRST_NAME)
    public String firstName;
    @SerializedName(MetaData.LAST_NAME)
    public String lastName;
    @SerializedName(MetaData.ADDRESS1)
    public String address1;
    @SerializedName(MetaData.ADDRESS2)
    public String address2;
    @SerializedName(MetaData.COUNTRY)
    public String country;
    @SerializedName(MetaData.CITY)
    public String city;
    @SerializedName(MetaData.POSTCODE)
    public String postcode;
}
