/*
 * Carries a refinement's id and label from JSON across Android parcels, with a getter only for the
 * id.
 */
package com.valrivio.mobile.model.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A refinement applied to a search (e.g. id "category", label "Jackets"); parcelled with its result.
 */
public class SearchRefinement implements Parcelable {

    public static final Creator<SearchRefinement> CREATOR = new Creator<SearchRefinement>() {
        @Override
        public SearchRefinement createFromParcel(Parcel in) {
            return new SearchRefinement(in);
        }

        @Override
        public SearchRefinement[] newArray(int size) {
            return new SearchRefinement[size];
        }
    };

    @SerializedName("id")
    private String id;
    @SerializedName("label")
    private String label;

    public SearchRefinement() {
    }

    /**
     * Reads id then label, the order writeToParcel writes them; swapping either side would put
     * each value in the other field.
     */
    protected SearchRefinement(Parcel in) {
        id = in.readString();
        label = in.readString();
    }

    /**
     * Null when the JSON lacked an "id" key.
     */
    public String getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(label);
    }
}
