/*
 * Carries a review author's name from the JSON "name" key to callers through getName, and across
 * Android parcels as one string.
 */
package com.valrivio.mobile.model.reviews;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The author of a product review, shown by name (which may be missing).
 */
public class ProductReviewAuthor implements Parcelable {

    public static final Creator<ProductReviewAuthor> CREATOR = new Creator<ProductReviewAuthor>() {
        @Override
        public ProductReviewAuthor createFromParcel(Parcel in) {
            return new ProductReviewAuthor(in);
        }

        @Override
        public ProductReviewAuthor[] newArray(int size) {
            return new ProductReviewAuthor[size];
        }
    };

    @SerializedName("name")
    private String name;

    /**
     * Gson can build the object through this empty constructor and then set name from the JSON.
     */
    public ProductReviewAuthor() {
    }

    protected ProductReviewAuthor(Parcel in) {
        name = in.readString();
    }

    /**
     * Returns null when the JSON had no name or a null one, since nothing sets a default.
     */
    public String getName() {
        return name;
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
