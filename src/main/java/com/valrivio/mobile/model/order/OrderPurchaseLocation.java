/*
 * Gson maps the JSON strings "ONLINE" and "RETAIL" onto these constants.
 */
package com.valrivio.mobile.model.order;

import com.google.gson.annotations.SerializedName;

public enum OrderPurchaseLocation {
    @SerializedName("ONLINE") ONLINE,
    @SerializedName("RETAIL") RETAIL
}
