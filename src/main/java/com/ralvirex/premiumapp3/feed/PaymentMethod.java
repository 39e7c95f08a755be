/*
 * A payment method identified by an id and a numeric type. It can be passed as a Parcel and is
 * mapped by Gson through the Id and Type keys. The type integer also indexes
 * GetPaymentMethods.PaymentType.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PaymentMethod implements Parcelable {
    public class MetaData extends BaseClass.MetaData {
        public static final String ID = "Id";
        public static final String TYPE = "Type";
    }

    @SerializedName(value = MetaData.ID)
    public int id;

    @SerializedName(value = MetaData.TYPE)
    public int type;

    public PaymentMethod(int id, int type) {
        this.id = id;
        this.type = type;
    }

    /**
     * Reads id then type, the same order writeToParcel writes them; changing one order without the
     * other would swap the fields.
     */
    protected PaymentMethod(Parcel in) {
        id = in.readInt();
        type = in.readInt();
    }

    /**
     * Equal when both id and type match; a null argument throws NullPointerException.
     */
    public boolean equals(PaymentMethod paymentMethod) {
        return id == paymentMethod.id && type == paymentMethod.type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PaymentMethod> CREATOR = new Creator<PaymentMethod>() {
        @Override
        public PaymentMethod createFromParcel(Parcel in) {
            return new PaymentMethod(in);
        }

        @Override
        public PaymentMethod[] newArray(int size) {
            return new PaymentMethod[size];
        }
    };

    public void setPaymentMethodId(int id) {
        this.id = id;
    }

    public int getPaymentMethodId() {
        return id;
    }

    public void setPaymentMethodType(int type) {
        this.type = type;
    }

    public int getPaymentMethodType() {
        return type;
    }

    public GetPaymentMethods.PaymentType getPaymentType() {
        // Treats type as an ordinal: type 0 gives the first PaymentType constant, and a type
        // outside the enum's range throws ArrayIndexOutOfBoundsException.
        return GetPaymentMethods.PaymentType.values()[type];
    }
}
