/*
 * Keeps a brand name, bound by Gson from the "name" key, and moves it through Android parcels as
 * one string. writeToParcel writes it and the Parcel constructor reads it back from the same slot.
 */
package com.valrivio.mobile.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The brand of a product; parcelled with it.
 */
public class ProductBrand implements Parcelable {

    /**
     * Android rebuilds a ProductBrand from a parcel through this CREATOR.
     */
    public static final Creator<ProductBrand> CREATOR = new Creator<ProductBrand>() {
        @Override
        public ProductBrand createFromParcel(Parcel in) {
            return new ProductBrand(in);
        }

        @Override
        public ProductBrand[] newArray(int size) {
            return new ProductBrand[size];
        }
    };

    @SerializedName("name")
    private String name;

    public ProductBrand() {
    }

    protected ProductBrand(Parcel in) {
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
