/*
 * Holds a checkout address together with a reference id string, both filled from the JSON keys
 * named in the Gson annotations, and lets the pair travel in an Android Parcel. writeToParcel and
 * the Parcel constructor must handle the fields in the same order: the nested address first, then
 * the id.
 */
package com.valrivio.mobile.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BaseCheckoutAddress implements Parcelable {

    @SerializedName("address")
    private CheckoutAddress mAddress;

    @SerializedName("reiRefId")
    private String mReiRefId;

    public CheckoutAddress getAddress() {
        return mAddress;
    }

    public String getReiRefId() {
        return mReiRefId;
    }

    public void setAddress(CheckoutAddress address) {
        mAddress = address;
    }

    public void setReiRefId(String reiRefId) {
        mReiRefId = reiRefId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested address is written through its own writeToParcel. A null address is written
        // as well and reads back as null.
        dest.writeParcelable(this.mAddress, flags);
        dest.writeString(this.mReiRefId);
    }

    public BaseCheckoutAddress() {
    }

    protected BaseCheckoutAddress(Parcel in) {
        this.mAddress = in.readParcelable(CheckoutAddress.class.getClassLoader());
        this.mReiRefId = in.readString();
    }

    public static final Parcelable.Creator<BaseCheckoutAddress> CREATOR = new Parcelable.Creator<BaseCheckoutAddress>() {
        @Override
        public BaseCheckoutAddress createFromParcel(Parcel source) {
            return new BaseCheckoutAddress(source);
        }

        @Override
        public BaseCheckoutAddress[] newArray(int size) {
            return new BaseCheckoutAddress[size];
        }
    };
}
