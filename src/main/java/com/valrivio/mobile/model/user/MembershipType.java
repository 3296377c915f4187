/*
 * Six membership kinds, matched from JSON by their exact names. UserAccount parcels them by
 * ordinal, so reordering the constants changes what parceled numbers decode to.
 */
package com.valrivio.mobile.model.user;

import com.google.gson.annotations.SerializedName;

/**
 * User account membership type.
 */
@SuppressWarnings({"unused"})
public enum MembershipType {

    @SerializedName("PRIMARY")
    PRIMARY,

    @SerializedName("HOUSEHOLD")
    HOUSEHOLD,

    @SerializedName("INVALID")
    INVALID,

    @SerializedName("UNDEFINED")
    UNDEFINED,

    @SerializedName("NOT_APPLICABLE")
    NOT_APPLICABLE,

    @SerializedName("MEMBER")
    MEMBER
}
