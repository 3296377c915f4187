/*
 * Pairs a color name with the sku for that color, as read from JSON, and sends both through a
 * Parcel as two strings, color first.
 */
package com.valrivio.mobile.model.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SearchProductColor implements Parcelable {

    @SerializedName("color")
    private String color;

    @SerializedName("sku")
    private String sku;

    public String getColor() {
        return color;
    }

    public String getSku() {
        return sku;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes color and then sku; the Parcel constructor reads them in that same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.color);
        dest.writeString(this.sku);
    }

    public SearchProductColor() {
    }

    /**
     * Reading in any other order would swap the two values; a null string reads back as null.
     */
    protected SearchProductColor(Parcel in) {
        this.color = in.readString();
        this.sku = in.readString();
    }

    public static final Creator<SearchProductColor> CREATOR = new Creator<SearchProductColor>() {
        @Override
        public SearchProductColor createFromParcel(Parcel source) {
            return new SearchProductColor(source);
        }

        @Override
        public SearchProductColor[] newArray(int size) {
            return new SearchProductColor[size];
        }
    };
}
