package com.valrivio.mobile.model.user;

import unnamed.JsonName;

/**
 * Address validity.
 */
@SuppressWarnings({"unused"})
public enum AddressScrubStatus {
    // Declaration order matters. Address parcels this enum by ordinal.
    @JsonName("SCRUBBED_ADDRESS")
    SCRUBBED_ADDRESS,

    @JsonName("USER_ADDRESS")
    USER_ADDRESS,

    @JsonName("INVALID_PP_ADDRESS")
    INVALID_PP_ADDRESS
}
