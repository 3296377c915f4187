/*
 * Carries a suggested term's label from the JSON "label" key across Android parcels as a single
 * string.
 */
package com.valrivio.mobile.model.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A search term the shop suggests for a query ("did you mean").
 */
public class SearchSuggestion implements Parcelable {

    /**
     * Android finds this field by its exact name when unparcelling, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<SearchSuggestion> CREATOR = new Creator<SearchSuggestion>() {
        @Override
        public SearchSuggestion createFromParcel(Parcel in) {
            return new SearchSuggestion(in);
        }

        @Override
        public SearchSuggestion[] newArray(int size) {
            return new SearchSuggestion[size];
        }
    };

    @SerializedName("label")
    private String label;

    public SearchSuggestion() {
    }

    protected SearchSuggestion(Parcel in) {
        // Reads the one string writeToParcel writes.
        label = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
    }
}
