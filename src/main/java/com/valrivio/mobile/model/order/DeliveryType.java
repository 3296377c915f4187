package com.valrivio.mobile.model.order;

import unnamed.JsonKey;

/**
 * Parcels store the ordinal, so the constant order must match on writer and reader.
 */
public enum DeliveryType {

    @JsonKey("SHP")
    SHIP_CUSTOMER,
    @JsonKey("PICK")
    STORE_PICKUP
}
