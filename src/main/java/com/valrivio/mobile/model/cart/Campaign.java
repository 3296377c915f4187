/*
 * Holds a campaign type that Gson reads from the JSON "type" key and carries it between Android
 * components as a Parcelable. The single string is written by writeToParcel and read back by the
 * Parcel constructor.
 */
package com.valrivio.mobile.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A marketing campaign a cart item takes part in; the cart card shows badges by campaign type.
 */
public class Campaign implements Parcelable {

    /**
     * Android looks up this CREATOR to rebuild a Campaign from a parcel and to allocate arrays of
     * them.
     */
    public static final Creator<Campaign> CREATOR = new Creator<Campaign>() {
        @Override
        public Campaign createFromParcel(Parcel in) {
            return new Campaign(in);
        }

        @Override
        public Campaign[] newArray(int size) {
            return new Campaign[size];
        }
    };

    @SerializedName("type")
    private String type;

    /**
     * Gson can create an instance through this no-argument constructor before it fills the fields.
     */
    public Campaign() {
    }

    protected Campaign(Parcel in) {
        type = in.readString();
    }

    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
    }
}
