/*
 * Holds one SKU string and an image flag, which Gson fills from "skuNumber" and
 * "shouldDisplayImage" and which Android passes between components as a Parcel. writeToParcel and
 * the protected Parcel constructor handle the two fields in the same order, and CREATOR is the
 * field Android uses to rebuild instances.
 */
package com.valrivio.mobile.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OrderHistorySummarySku implements Parcelable {

    @SerializedName("skuNumber")
    private String sku;
    @SerializedName("shouldDisplayImage")
    private boolean imageAvailable;

    public String getSku() {
        return sku;
    }

    public boolean isImageAvailable() {
        return imageAvailable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setImageAvailable(final boolean imageAvailable) {
        this.imageAvailable = imageAvailable;
    }

    public void setSku(final String sku) {
        this.sku = sku;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.sku);
        // The flag travels as one byte, 1 for true and 0 for false, and the constructor turns any
        // nonzero byte back into true.
        dest.writeByte(this.imageAvailable ? (byte) 1 : (byte) 0);
    }

    public OrderHistorySummarySku() {
    }

    protected OrderHistorySummarySku(final Parcel in) {
        this.sku = in.readString();
        this.imageAvailable = in.readByte() != 0;
    }

    public static final Creator<OrderHistorySummarySku> CREATOR =
            new Creator<OrderHistorySummarySku>() {
                @Override
                public OrderHistorySummarySku createFromParcel(final Parcel source) {
                    return new OrderHistorySummarySku(source);
                }

                @Override
                public OrderHistorySummarySku[] newArray(final int size) {
                    return new OrderHistorySummarySku[size];
                }
            };
}
