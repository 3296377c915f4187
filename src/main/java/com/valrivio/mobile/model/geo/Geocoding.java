/*
 * Holds a list of geocoding results and an overall status, filled from JSON by Gson and passed on
 * as a Parcelable. The Parcel holds the list first and then the status, stored as its enum ordinal
 * with -1 for null. The Parcel constructor reads the same two values in the same order and
 * rebuilds the enum from its position.
 */
package com.valrivio.mobile.model.geo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Geocoding implements Parcelable {

    @SerializedName("results")
    private List<GeocodingResult> results;

    @SerializedName("status")
    private GeocodingResultStatus status;

    public Geocoding() {

    }


    public List<GeocodingResult> getResults() {

        return this.results;
    }

    public GeocodingResultStatus getStatus() {

        return this.status;
    }

    public void setResults(List<GeocodingResult> results) {

        this.results = results;
    }

    public void setStatus(GeocodingResultStatus status) {

        this.status = status;
    }


    ////////////////////////////////////////
    // Parcelable
    ////////////////////////////////////////

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeList(this.results);
        // The status goes in by position. For example, OVER_QUERY_LIMIT is written as 2 and a null
        // status as -1.
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
    }

    protected Geocoding(Parcel in) {

        // readList adds into the list it is given, so a new list has to exist before the read.
        this.results = new ArrayList<GeocodingResult>();
        in.readList(this.results, GeocodingResult.class.getClassLoader());
        int tmpStatus = in.readInt();
        // Maps -1 back to null and any other value to the constant at that index. A value beyond
        // the enum's size would throw.
        this.status = tmpStatus == -1 ? null : GeocodingResultStatus.values()[tmpStatus];
    }

    public static final Parcelable.Creator<Geocoding> CREATOR =
            new Parcelable.Creator<Geocoding>() {
                @Override
                public Geocoding createFromParcel(Parcel source) {

                    return new Geocoding(source);
                }

                @Override
                public Geocoding[] newArray(int size) {

                    return new Geocoding[size];
                }
            };
}
