package com.valrivio.mobile.model.geo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The "geometry" of a geocoding result: the point it found. Parcelled as latitude, then longitude;
 * a missing location is written as a 0 marker and reads back as null.
 */
public class Geometry implements Parcelable {

    @SerializedName("location")
    private GeoLocation location;

    public Geometry() {
    }

    public GeoLocation getLocation() {
        return location;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (location != null ? 1 : 0));
        if (location != null) {
            dest.writeDouble(location.getLatitude());
            dest.writeDouble(location.getLongitude());
        }
    }

    protected Geometry(Parcel in) {
        if (in.readByte() != 0) {
            location = new GeoLocation(in.readDouble(), in.readDouble());
        }
    }

    public static final Parcelable.Creator<Geometry> CREATOR = new Parcelable.Creator<Geometry>() {
        @Override
        public Geometry createFromParcel(Parcel source) {
            return new Geometry(source);
        }

        @Override
        public Geometry[] newArray(int size) {
            return new Geometry[size];
        }
    };
}
