/*
 * Carries one breadcrumb label from the JSON "label" key across Android parcels, written and read
 * back as a single string.
 */
package com.valrivio.mobile.model.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One step of the category trail of a search result.
 */
public class SearchBreadcrumb implements Parcelable {

    public static final Creator<SearchBreadcrumb> CREATOR = new Creator<SearchBreadcrumb>() {
        @Override
        public SearchBreadcrumb createFromParcel(Parcel in) {
            return new SearchBreadcrumb(in);
        }

        @Override
        public SearchBreadcrumb[] newArray(int size) {
            return new SearchBreadcrumb[size];
        }
    };

    @SerializedName("label")
    private String label;

    public SearchBreadcrumb() {
    }

    /**
     * Must read fields in the order writeToParcel writes them; here that is only the label.
     */
    protected SearchBreadcrumb(Parcel in) {
        label = in.readString();
    }

    /**
     * Zero, since the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
    }
}
