/*
 * Holds the three 3-D Secure values a payment reply returns under the JSON keys PaReq, AcsUrl and
 * ThreeDSecurePostPge, with plain getters and setters. An instance can be written to a Parcel and
 * rebuilt through CREATOR, and two instances are equal when Utility.compareString accepts each of
 * the three pairs of fields.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

public class ThreeDSecureResult implements Parcelable
{

    @SerializedName("PaReq")
    private String paReq;

    @SerializedName("AcsUrl")
    private String acsUrl;

    /**
     * The JSON key must match the reply's spelling exactly, so it differs from the field name.
     */
    @SerializedName("ThreeDSecurePostPge")
    private String threeDSecurePostPage;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order paReq, acsUrl, post page must match the read order in the Parcel
        // constructor, or values land in the wrong fields.
        dest.writeString(this.paReq);
        dest.writeString(this.acsUrl);
        dest.writeString(this.threeDSecurePostPage);
    }

    public ThreeDSecureResult(Parcel in)
    {
        this.paReq = in.readString();
        this.acsUrl = in.readString();
        this.threeDSecurePostPage = in.readString();
    }

    /**
     * No-argument constructor used when building an empty instance, for example when Gson parses
     * the reply and fills the fields by key.
     */
    public ThreeDSecureResult()
    {
    }

    public String getPaReq()
    {
        return paReq;
    }

    public void setPaReq(String paReq)
    {
        this.paReq = paReq;
    }

    public String getAcsUrl()
    {
        return acsUrl;
    }

    public void setAcsUrl(String acsUrl)
    {
        this.acsUrl = acsUrl;
    }

    public String getThreeDSecurePostPage()
    {
        return threeDSecurePostPage;
    }

    public void setThreeDSecurePostPage(String threeDSecurePostPage)
    {
        this.threeDSecurePostPage = threeDSecurePostPage;
    }

    public static final Parcelable.Creator<ThreeDSecureResult> CREATOR =
            new ClassLoaderCreator<ThreeDSecureResult>()
            {
                @Override
                public ThreeDSecureResult createFromParcel(Parcel source, ClassLoader loader)
                {
                    // The class loader is ignored because only strings are read.
                    return createFromParcel(source);
                }

                @Override
                public ThreeDSecureResult createFromParcel(Parcel source)
                {
                    return new ThreeDSecureResult(source);
                }

                @Override
                public ThreeDSecureResult[] newArray(int size)
                {
                    return new ThreeDSecureResult[size];
                }
            };

    @Override
    public boolean equals(Object o)
    {
        // Anything that is not a ThreeDSecureResult, null included, becomes null here and makes
        // the result false.
        ThreeDSecureResult that = o instanceof ThreeDSecureResult ? (ThreeDSecureResult) o : null;
        return that != null
                && Utility.compareString(paReq, that.paReq)
                && Utility.compareString(acsUrl, that.acsUrl)
                && Utility.compareString(threeDSecurePostPage, that.threeDSecurePostPage);
    }
}
