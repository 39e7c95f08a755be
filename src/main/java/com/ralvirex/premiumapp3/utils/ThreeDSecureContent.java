/*
 * Holds four strings (the PaReq, the ACS address, the post page and the loyalty e-mail) and
 * carries them across a parcel in one fixed order.
 */
package com.ralvirex.premiumapp3.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the 3-D Secure screen needs to post a loyalty top-up to the card issuer's page.
 */
public class ThreeDSecureContent implements Parcelable {

    public String paReq;
    public String acsUrl;
    public String threeDSecurePostPage;
    public String loyaltyEmail;

    public ThreeDSecureContent(String paReq, String acsUrl, String threeDSecurePostPage, String loyaltyEmail) {
        this.paReq = paReq;
        this.acsUrl = acsUrl;
        this.threeDSecurePostPage = threeDSecurePostPage;
        this.loyaltyEmail = loyaltyEmail;
    }

    protected ThreeDSecureContent(Parcel in) {
        // Reads in the same order writeToParcel writes. A field added on one side must go at the
        // same position on the other, or every later field takes the wrong value.
        paReq = in.readString();
        acsUrl = in.readString();
        threeDSecurePostPage = in.readString();
        loyaltyEmail = in.readString();
    }

    public static final Creator<ThreeDSecureContent> CREATOR = new Creator<ThreeDSecureContent>() {
        @Override
        public ThreeDSecureContent createFromParcel(Parcel in) {
            return new ThreeDSecureContent(in);
        }

        @Override
        public ThreeDSecureContent[] newArray(int size) {
            return new ThreeDSecureContent[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(paReq);
        dest.writeString(acsUrl);
        dest.writeString(threeDSecurePostPage);
        dest.writeString(loyaltyEmail);
    }
}
