/*
 * Holds three image path strings for one item, keyed SMALL, MEDIUM and LARGE in JSON through
 * Gson's SerializedName, and passes them between Android components as a Parcelable. writeToParcel
 * and the protected Parcel constructor must handle the fields in the same small, medium, large
 * order, because a Parcel is read back strictly by position.
 */
package com.valrivio.mobile.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MediaPath implements Parcelable {

    @SerializedName("SMALL")
    private String smallImagePath;
    @SerializedName("MEDIUM")
    private String mediumImagePath;
    @SerializedName("LARGE")
    private String largeImagePath;

    public MediaPath() {
    }

    public String getLargeImagePath() {
        return largeImagePath;
    }

    public String getMediumImagePath() {
        return mediumImagePath;
    }

    public String getSmallImagePath() {
        return smallImagePath;
    }

    public void setLargeImagePath(String largeImagePath) {
        this.largeImagePath = largeImagePath;
    }

    public void setMediumImagePath(String mediumImagePath) {
        this.mediumImagePath = mediumImagePath;
    }

    public void setSmallImagePath(String smallImagePath) {
        this.smallImagePath = smallImagePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.smallImagePath);
        dest.writeString(this.mediumImagePath);
        dest.writeString(this.largeImagePath);
    }

    /**
     * Reads in exactly the write order. Swapping two lines here would quietly put, for example,
     * the medium path into the small field.
     */
    protected MediaPath(Parcel in) {
        this.smallImagePath = in.readString();
        this.mediumImagePath = in.readString();
        this.largeImagePath = in.readString();
    }

    public static final Parcelable.Creator<MediaPath> CREATOR = new Parcelable.Creator<MediaPath>() {
        @Override
        public MediaPath createFromParcel(Parcel source) {
            return new MediaPath(source);
        }

        @Override
        public MediaPath[] newArray(int size) {
            return new MediaPath[size];
        }
    };
}
