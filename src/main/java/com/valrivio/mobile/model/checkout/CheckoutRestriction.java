/*
 * Pairs a numeric code with a message, as Gson reads them from checkout JSON, and carries both
 * through Android parcels. The code is a boxed Long written with writeValue, so an absent code
 * stays null across a parcel instead of becoming 0. The message follows it, and the Parcel
 * constructor reads the two back in that order.
 */
package com.valrivio.mobile.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A restriction on fulfilling a checkout line item: a numeric code and its message.
 */
public class CheckoutRestriction implements Parcelable {

    @SerializedName("code")
    private Long mCode;

    @SerializedName("message")
    private String mMessage;

    public CheckoutRestriction() {
    }

    public Long getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(mCode);
        dest.writeString(mMessage);
    }

    protected CheckoutRestriction(Parcel in) {
        mCode = (Long) in.readValue(Long.class.getClassLoader());
        mMessage = in.readString();
    }

    /**
     * Android rebuilds a restriction from a parcel through this CREATOR.
     */
    public static final Parcelable.Creator<CheckoutRestriction> CREATOR = new Parcelable.Creator<CheckoutRestriction>() {
        @Override
        public CheckoutRestriction createFromParcel(Parcel source) {
            return new CheckoutRestriction(source);
        }

        @Override
        public CheckoutRestriction[] newArray(int size) {
            return new CheckoutRestriction[size];
        }
    };
}
