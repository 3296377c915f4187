/*
 * Holds stock for one store: a store number, an availability status and a quantity. Gson fills
 * these from JSON, and they are parceled as three ints. The status goes in as its ordinal, with -1
 * for null. The Parcel constructor reads the store number, status and quantity in exactly the
 * order they were written and rebuilds the enum from its position.
 */
package com.valrivio.mobile.model.inventory;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StoreInventory implements Parcelable {

    @SerializedName("storeNumber")
    private int storeNumber;

    /**
     * The JSON key here is inventoryStatus, while ProductInventory reads sivAvailabilityStatus.
     * Both use the same enum texts.
     */
    @SerializedName("inventoryStatus")
    private InventoryAvailabilityStatus status;

    @SerializedName("quantity")
    private int quantity;


    public StoreInventory() {

    }


    public int getQuantity() {

        return this.quantity;
    }

    public InventoryAvailabilityStatus getStatus() {

        return this.status;
    }

    public int getStoreNumber() {

        return this.storeNumber;
    }

    public void setQuantity(int quantity) {

        this.quantity = quantity;
    }

    public void setStatus(InventoryAvailabilityStatus status) {

        this.status = status;
    }

    public void setStoreNumber(int storeNumber) {

        this.storeNumber = storeNumber;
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

        dest.writeInt(this.storeNumber);
        // For example, LIMITED_AVAILABILITY is written as 1 and a null status as -1.
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeInt(this.quantity);
    }

    protected StoreInventory(Parcel in) {

        // The reads follow the write order of store number, status, quantity. Changing one side
        // alone would mix up these int values.
        this.storeNumber = in.readInt();
        int tmpStatus = in.readInt();
        // Maps -1 back to null and any other value to the constant at that index. A value beyond
        // the enum's size would throw.
        this.status = tmpStatus == -1 ? null : InventoryAvailabilityStatus.values()[tmpStatus];
        this.quantity = in.readInt();
    }

    /**
     * Android finds this field by its name, CREATOR, so it must stay public, static and named this
     * way.
     */
    public static final Parcelable.Creator<StoreInventory> CREATOR =
            new Parcelable.Creator<StoreInventory>() {
                @Override
                public StoreInventory createFromParcel(Parcel source) {

                    return new StoreInventory(source);
                }

                @Override
                public StoreInventory[] newArray(int size) {

                    return new StoreInventory[size];
                }
            };
}
