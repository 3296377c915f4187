/*
 * Gson maps each JSON code to the constant of the same name, and parcels store the ordinal, so
 * reordering constants changes how stored data decodes.
 */
package com.valrivio.mobile.model.order;

import com.google.gson.annotations.SerializedName;

public enum MessageType {

    @SerializedName("SUMMARY")
    SUMMARY,
    @SerializedName("DETAIL")
    DETAIL,
    @SerializedName("EAD")
    EAD,
    @SerializedName("HAZARDOUS")
    HAZARDOUS,
    @SerializedName("OVERSIZED")
    OVERSIZED,
    @SerializedName("TRACKING")
    TRACKING,
    @SerializedName("HELP")
    HELP
}
