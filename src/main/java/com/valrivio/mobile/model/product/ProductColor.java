/*
 * Carries a color name between JSON and Android parcels; the parcel holds just that one string,
 * which may be null.
 */
package com.valrivio.mobile.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The color a product media entry shows; parcelled with it.
 */
public class ProductColor implements Parcelable {

    public static final Creator<ProductColor> CREATOR = new Creator<ProductColor>() {
        @Override
        public ProductColor createFromParcel(Parcel in) {
            return new ProductColor(in);
        }

        @Override
        public ProductColor[] newArray(int size) {
            return new ProductColor[size];
        }
    };

    @SerializedName("name")
    private String name;

    public ProductColor() {
    }

    /**
     * Reads the single string writeToParcel writes; adding a field means adding a read and a write
     * in the same order.
     */
    protected ProductColor(Parcel in) {
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }
}
