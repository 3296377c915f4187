package com.valrivio.mobile.model.user;

import unnamed.JsonName;

/**
 * User account membership type.
 */
@SuppressWarnings({"unused"})
public enum MembershipType {

    // Declaration order matters. UserAccount parcels this enum by ordinal.
    @JsonName("PRIMARY")
    PRIMARY,

    @JsonName("HOUSEHOLD")
    HOUSEHOLD,

    @JsonName("INVALID")
    INVALID,

    @JsonName("UNDEFINED")
    UNDEFINED,

    @JsonName("NOT_APPLICABLE")
    NOT_APPLICABLE
}
