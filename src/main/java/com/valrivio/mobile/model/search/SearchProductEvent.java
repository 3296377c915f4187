/*
 * Carries an event's name from the JSON "name" key across Android parcels as one string.
 */
package com.valrivio.mobile.model.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * An event (class or trip) listed with a search product.
 */
public class SearchProductEvent implements Parcelable {

    public static final Creator<SearchProductEvent> CREATOR = new Creator<SearchProductEvent>() {
        @Override
        public SearchProductEvent createFromParcel(Parcel in) {
            return new SearchProductEvent(in);
        }

        @Override
        public SearchProductEvent[] newArray(int size) {
            return new SearchProductEvent[size];
        }
    };

    @SerializedName("name")
    private String name;

    public SearchProductEvent() {
    }

    /**
     * Reads back the one string writeToParcel writes; the two must change together, or later
     * values in the same parcel shift.
     */
    protected SearchProductEvent(Parcel in) {
        name = in.readString();
    }

    /**
     * Zero, as nothing here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }
}
