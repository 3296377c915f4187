/*
 * Holds a single flag telling whether an item is gift boxed. Gson reads it from the "giftboxed"
 * JSON key, and it is carried across parcels as one byte.
 */
package com.valrivio.mobile.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GiftBox implements Parcelable {

    @SerializedName("giftboxed")
    private boolean mGiftBoxed;

    public boolean isGiftBoxed() {
        return mGiftBoxed;
    }

    public void setGiftBoxed(boolean giftBoxed) {
        mGiftBoxed = giftBoxed;
    }

    public GiftBox() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // true is written as 1 and false as 0. The reader counts any non-zero byte as true, so the
        // flag comes back unchanged.
        dest.writeByte(this.mGiftBoxed ? (byte) 1 : (byte) 0);
    }

    protected GiftBox(Parcel in) {
        this.mGiftBoxed = in.readByte() != 0;
    }

    public static final Creator<GiftBox> CREATOR = new Creator<GiftBox>() {
        @Override
        public GiftBox createFromParcel(Parcel source) {
            return new GiftBox(source);
        }

        @Override
        public GiftBox[] newArray(int size) {
            return new GiftBox[size];
        }
    };
}
