/*
 * Holds three strings for one SKU: the SKU, its inventory level and a message. They come from JSON
 * through Gson and are passed on as a Parcelable. writeToParcel writes the three strings in a
 * fixed order, and the Parcel constructor reads them in that same order.
 */
package com.valrivio.mobile.model.inventory;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class InventoryLevel implements Parcelable {

    @SerializedName("sku")
    private String sku;

    /**
     * The level is kept as text from the invLevel key, so no number parsing happens here.
     */
    @SerializedName("invLevel")
    private String inventoryLevel;

    @SerializedName("message")
    private String message;

    public InventoryLevel() {

    }

    public String getInventoryLevel() {

        return this.inventoryLevel;
    }

    public String getMessage() {

        return this.message;
    }

    public String getSku() {

        return this.sku;
    }

    public void setInventoryLevel(String inventoryLevel) {

        this.inventoryLevel = inventoryLevel;
    }

    public void setMessage(String message) {

        this.message = message;
    }

    public void setSku(String sku) {

        this.sku = sku;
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

        // The order sku, level, message must match the reads in the Parcel constructor. Swapping
        // any two fields would read each value into the wrong field.
        dest.writeString(this.sku);
        dest.writeString(this.inventoryLevel);
        dest.writeString(this.message);
    }

    protected InventoryLevel(Parcel in) {

        // Each readString returns null where a null was written, so null fields survive the round
        // trip.
        this.sku = in.readString();
        this.inventoryLevel = in.readString();
        this.message = in.readString();
    }

    /**
     * Android finds this field by its name, CREATOR, to rebuild instances and arrays of them.
     */
    public static final Parcelable.Creator<InventoryLevel> CREATOR =
            new Parcelable.Creator<InventoryLevel>() {
                @Override
                public InventoryLevel createFromParcel(Parcel source) {

                    return new InventoryLevel(source);
                }

                @Override
                public InventoryLevel[] newArray(int size) {

                    return new InventoryLevel[size];
                }
            };
}
