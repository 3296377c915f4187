/*
 * Wraps the single Geometry of one geocoding result. Gson fills it from the geometry key, and it
 * is parceled as one nested Parcelable that the Parcel constructor reads back with Geometry's
 * class loader.
 */
package com.valrivio.mobile.model.geo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GeocodingResult implements Parcelable {

    @SerializedName("geometry")
    private Geometry geometry;


    /**
     * Gives Gson and callers an empty instance; geometry stays null until it is set.
     */
    public GeocodingResult() {

    }


    public Geometry getGeometry() {

        return this.geometry;
    }

    public void setGeometry(Geometry geometry) {

        this.geometry = geometry;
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

        // A null geometry is written as a null marker and comes back as null on read.
        dest.writeParcelable(this.geometry, flags);
    }

    protected GeocodingResult(Parcel in) {

        this.geometry = in.readParcelable(Geometry.class.getClassLoader());
    }

    public static final Parcelable.Creator<GeocodingResult> CREATOR =
            new Parcelable.Creator<GeocodingResult>() {
                @Override
                public GeocodingResult createFromParcel(Parcel source) {

                    return new GeocodingResult(source);
                }

                @Override
                public GeocodingResult[] newArray(int size) {

                    return new GeocodingResult[size];
                }
            };
}
