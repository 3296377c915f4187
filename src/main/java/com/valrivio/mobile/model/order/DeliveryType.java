/*
 * Gson maps the JSON codes SHP and PICK to these two delivery constants.
 */
package com.valrivio.mobile.model.order;

import com.google.gson.annotations.SerializedName;

public enum DeliveryType {

    @SerializedName("SHP")
    SHIP_CUSTOMER,
    @SerializedName("PICK")
    STORE_PICKUP
}
