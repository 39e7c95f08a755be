// Stand-in for the JudoPay SDK (billing): the result of a card registration, returned as the "JudoPay-receipt" extra.
package com.judopay.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Keeps only the currency, creation time, error text, consumer and card, whereas the SDK receipt
 * also reports amount, result and receipt id. The constructor is private, so a receipt can only
 * come from CREATOR reading a parcel.
 */
public final class Receipt implements Parcelable {

    private final String mCurrency;
    private final Date mCreatedAt;
    private final String mErrorExplanation;
    private final Consumer mConsumer;
    private final CardToken mCardDetails;

    private Receipt(String currency, Date createdAt, String errorExplanation, Consumer consumer, CardToken cardDetails) {
        mCurrency = currency;
        mCreatedAt = createdAt;
        mErrorExplanation = errorExplanation;
        mConsumer = consumer;
        mCardDetails = cardDetails;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public Date getCreatedAt() {
        return mCreatedAt;
    }

    public String getErrorExplanation() {
        return mErrorExplanation;
    }

    public Consumer getConsumer() {
        return mConsumer;
    }

    public CardToken getCardDetails() {
        return mCardDetails;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCurrency);
        dest.writeLong(mCreatedAt == null ? Long.MIN_VALUE : mCreatedAt.getTime());
        dest.writeString(mErrorExplanation);
        dest.writeString(mConsumer == null ? null : mConsumer.getConsumerToken());
        dest.writeInt(mCardDetails == null ? 0 : 1);
        if (mCardDetails != null) {
            dest.writeString(mCardDetails.getToken());
            dest.writeString(mCardDetails.getEndDate());
            dest.writeString(mCardDetails.getLastFour());
            dest.writeInt(mCardDetails.getType());
        }
    }

    public static final Creator<Receipt> CREATOR = new Creator<Receipt>() {
        @Override
        public Receipt createFromParcel(Parcel in) {
            String currency = in.readString();
            long createdAt = in.readLong();
            String errorExplanation = in.readString();
            String consumerToken = in.readString();
            CardToken card = in.readInt() == 0 ? null : new CardToken(in.readString(), in.readString(), in.readString(), in.readInt());
            return new Receipt(currency, createdAt == Long.MIN_VALUE ? null : new Date(createdAt), errorExplanation,
                    consumerToken == null ? null : new Consumer(consumerToken), card);
        }

        @Override
        public Receipt[] newArray(int size) {
            return new Receipt[size];
        }
    };
}
