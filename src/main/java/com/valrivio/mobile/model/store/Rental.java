package com.valrivio.mobile.model.store;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A rental category a store offers (e.g. key "snow", name "Snow Gear"); the store details screen shows one row per rental.
 * Parcelled with its store, key first, then name.
 */
public class Rental implements Parcelable {

    public static final Creator<Rental> CREATOR = new Creator<Rental>() {
        @Override
        public Rental createFromParcel(Parcel in) {
            return new Rental(in);
        }

        @Override
        public Rental[] newArray(int size) {
            return new Rental[size];
        }
    };

    @SerializedName("key")
    private String key;
    @SerializedName("name")
    private String name;

    public Rental() {
    }

    protected Rental(Parcel in) {
        key = in.readString();
        name = in.readString();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(name);
    }
}
