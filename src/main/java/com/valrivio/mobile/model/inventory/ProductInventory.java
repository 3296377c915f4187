/*
 * Holds stock details for one location: a numeric location id, an availability status, a quantity
 * and a SKU. Gson fills the fields from JSON. The four is-methods each compare the status with a
 * single constant, so a null status makes all of them false. The Parcel holds the id, the status
 * ordinal (with -1 for null), the quantity and then the SKU. The Parcel constructor reads them
 * back in that exact order.
 */
package com.valrivio.mobile.model.inventory;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ProductInventory implements Parcelable {

    /**
     * The JSON key location fills the field named id.
     */
    @SerializedName("location")
    private int id;

    /**
     * Gson matches the server text to a constant through the enum's SerializedName values. Text
     * that matches no constant leaves the status null.
     */
    @SerializedName("sivAvailabilityStatus")
    private InventoryAvailabilityStatus status;

    @SerializedName("quantity")
    private int quantity;

    @SerializedName("sku")
    private String sku;

    public ProductInventory() {

    }

    public int getId() {

        return id;
    }

    public int getQuantity() {

        return quantity;
    }

    public String getSku() {

        return sku;
    }

    public InventoryAvailabilityStatus getStatus() {

        return status;
    }

    /**
     * With a null status, this and the other three checks all return false.
     */
    public boolean isAvailable() {

        return status == InventoryAvailabilityStatus.AVAILABLE;
    }

    public boolean isLimitedAvailability() {

        return status == InventoryAvailabilityStatus.LIMITED_AVAILABILITY;
    }

    public boolean isOutOfStock() {

        return status == InventoryAvailabilityStatus.OUT_OF_STOCK;
    }

    /**
     * True only for STATUS_UNAVAILABLE. A null status does not count as unknown here.
     */
    public boolean isUnknown() {

        return status == InventoryAvailabilityStatus.STATUS_UNAVAILABLE;
    }

    public void setId(int id) {

        this.id = id;
    }

    public void setQuantity(int quantity) {

        this.quantity = quantity;
    }

    public void setSku(String sku) {

        this.sku = sku;
    }

    public void setStatus(InventoryAvailabilityStatus status) {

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

        dest.writeInt(this.id);
        // The status is stored by position. For example, OUT_OF_STOCK is written as 2 and a null
        // status as -1.
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeInt(this.quantity);
        dest.writeString(this.sku);
    }

    protected ProductInventory(Parcel in) {

        this.id = in.readInt();
        int tmpStatus = in.readInt();
        // Maps -1 back to null and any other value to the constant at that index. Reordering the
        // enum constants would change which constant comes back.
        this.status = tmpStatus == -1 ? null : InventoryAvailabilityStatus.values()[tmpStatus];
        this.quantity = in.readInt();
        this.sku = in.readString();
    }

    /**
     * Android looks this field up by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<ProductInventory> CREATOR = new Parcelable.Creator<ProductInventory>() {
        @Override
        public ProductInventory createFromParcel(Parcel source) {

            return new ProductInventory(source);
        }

        @Override
        public ProductInventory[] newArray(int size) {

            return new ProductInventory[size];
        }
    };
}
