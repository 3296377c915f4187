/*
 * Holds a logo URL and a company name, mapped by Gson from JSON keys of the same names and
 * parceled as two strings.
 */
package com.valrivio.mobile.model.reviews;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Contains data about a syndicated source.
 */
public class SyndicationDetails implements Parcelable {

    @SerializedName("logoUrl")
    private String logoUrl;

    @SerializedName("companyName")
    private String companyName;

    public String getCompanyName() {
        return companyName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order, logoUrl and then companyName, must match the Parcel constructor. Both are
     * strings, so swapping one side would exchange the values without any error.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.logoUrl);
        dest.writeString(this.companyName);
    }

    public SyndicationDetails() {
    }

    /**
     * Null strings are allowed and read back as null.
     */
    protected SyndicationDetails(Parcel in) {
        this.logoUrl = in.readString();
        this.companyName = in.readString();
    }

    /**
     * The platform looks this up to recreate instances from a Parcel, and newArray lets it build
     * arrays of them.
     */
    public static final Parcelable.Creator<SyndicationDetails> CREATOR = new Parcelable.Creator<SyndicationDetails>() {
        @Override
        public SyndicationDetails createFromParcel(Parcel source) {
            return new SyndicationDetails(source);
        }

        @Override
        public SyndicationDetails[] newArray(int size) {
            return new SyndicationDetails[size];
        }
    };
}
