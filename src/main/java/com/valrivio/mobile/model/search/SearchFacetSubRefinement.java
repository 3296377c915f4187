/*
 * Carries one child option's label from the JSON "label" key across Android parcels as a single
 * string.
 */
package com.valrivio.mobile.model.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A child option of a facet refinement.
 */
public class SearchFacetSubRefinement implements Parcelable {

    /**
     * Android looks this field up by name to unparcel the class; newArray gives the typed array
     * used when a parcel holds several.
     */
    public static final Creator<SearchFacetSubRefinement> CREATOR = new Creator<SearchFacetSubRefinement>() {
        @Override
        public SearchFacetSubRefinement createFromParcel(Parcel in) {
            return new SearchFacetSubRefinement(in);
        }

        @Override
        public SearchFacetSubRefinement[] newArray(int size) {
            return new SearchFacetSubRefinement[size];
        }
    };

    @SerializedName("label")
    private String label;

    public SearchFacetSubRefinement() {
    }

    protected SearchFacetSubRefinement(Parcel in) {
        label = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null label is written as a null string and read back as null.
        dest.writeString(label);
    }
}
