/*
 * Carries three optional strings about the latest category selection and the latest user
 * refinement's name and value. Gson binds them from JSON through the serialized names, and Android
 * passes them between components as a Parcelable. SearchResult holds one of these under
 * supplementalAnalytics and parcels it with writeParcelable, so this class's writer and Parcel
 * constructor must keep the same field order.
 */
package com.valrivio.mobile.model.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SearchSupplementalAnalytics implements Parcelable {
    @SerializedName(value = "latestCategorySelection")
    private String latestCategorySelection;

    @SerializedName(value = "latestUserRefinementName")
    private String latestUserRefinementName;

    @SerializedName(value = "latestUserRefinementValue")
    private String latestUserRefinementValue;

    //region PUBLIC IMPLEMENTATION ===============================================================

    public SearchSupplementalAnalytics() {
    }

    public String getLatestCategorySelection() {
        return latestCategorySelection;
    }

    public String getLatestUserRefinementName() {
        return latestUserRefinementName;
    }

    public String getLatestUserRefinementValue() {
        return latestUserRefinementValue;
    }

    public void setLatestCategorySelection(String latestCategorySelection) {
        this.latestCategorySelection = latestCategorySelection;
    }

    public void setLatestUserRefinementName(String latestUserRefinementName) {
        this.latestUserRefinementName = latestUserRefinementName;
    }

    public void setLatestUserRefinementValue(String latestUserRefinementValue) {
        this.latestUserRefinementValue = latestUserRefinementValue;
    }

    //endregion

    //region PARCELABLE IMPLEMENTATION ===========================================================

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the three strings in declaration order. A null value is recorded so that it reads
        // back as null rather than an empty string.
        dest.writeString(this.latestCategorySelection);
        dest.writeString(this.latestUserRefinementName);
        dest.writeString(this.latestUserRefinementValue);
    }

    public static final Parcelable.Creator<SearchSupplementalAnalytics> CREATOR = new Parcelable.Creator<SearchSupplementalAnalytics>() {
        public SearchSupplementalAnalytics createFromParcel(Parcel source) {
            return new SearchSupplementalAnalytics(source);
        }

        public SearchSupplementalAnalytics[] newArray(int size) {
            return new SearchSupplementalAnalytics[size];
        }
    };

    /**
     * Reads in the order writeToParcel wrote. Because all three values are strings, swapping two
     * lines here would silently exchange values with no type error to reveal it.
     */
    protected SearchSupplementalAnalytics(Parcel in) {
        this.latestCategorySelection = in.readString();
        this.latestUserRefinementName = in.readString();
        this.latestUserRefinementValue = in.readString();
    }

    //endregion
}
