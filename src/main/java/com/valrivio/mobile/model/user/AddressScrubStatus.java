/*
 * Three address validity states, matched from JSON by their exact names. Address parcels them by
 * ordinal, so the order of the constants matters.
 */
package com.valrivio.mobile.model.user;

import com.google.gson.annotations.SerializedName;

/**
 * Address validity.
 */
@SuppressWarnings({"unused"})
public enum AddressScrubStatus {
    @SerializedName("SCRUBBED_ADDRESS")
    SCRUBBED_ADDRESS,

    @SerializedName("USER_ADDRESS")
    USER_ADDRESS,

    @SerializedName("INVALID_PP_ADDRESS")
    INVALID_PP_ADDRESS
}
