package com.valrivio.mobile.model.inventory;

import unnamed.JsonKey;

/**
 * JsonKey holds the server text for each constant. Inventory classes parcel these by ordinal, so
 * append only.
 */
public enum InventoryAvailabilityStatus {
    @JsonKey("Available")
    AVAILABLE,
    @JsonKey("Limited Availability")
    LIMITED_AVAILABILITY,
    @JsonKey("Out Of Stock")
    OUT_OF_STOCK,
    @JsonKey("Status Unavailable")
    STATUS_UNAVAILABLE
}
