package com.valrivio.mobile.model.inventory;

import com.google.gson.annotations.SerializedName;

/**
 * SerializedName holds the server text for each constant. Inventory classes parcel these by ordinal, so
 * append only.
 */
public enum InventoryAvailabilityStatus {
    @SerializedName("Available")
    AVAILABLE,
    @SerializedName("Limited Availability")
    LIMITED_AVAILABILITY,
    @SerializedName("Out Of Stock")
    OUT_OF_STOCK,
    @SerializedName("Status Unavailable")
    STATUS_UNAVAILABLE
}
