package com.valrivio.mobile.model.user;

import com.google.gson.annotations.SerializedName;

/**
 * Account-specific user info.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class AccountAuthentication {

    // The class has only getters. Nothing here assigns these fields, so their values come only
    // from whatever fills the SerializedName-annotated fields.
    @SerializedName("userId")
    private long userId;

    @SerializedName("isGuest")
    private boolean isGuest;

    @SerializedName("isUserEmployee")
    private boolean isUserEmployee;

    @SerializedName("unsecureToken")
    private String unsecureToken;

    @SerializedName("secureToken")
    private String secureToken;

    @SerializedName("rememberMeToken")
    private String rememberMeToken;

    public String getRememberMeToken() {
        return rememberMeToken;
    }

    public String getSecureToken() {
        return secureToken;
    }

    public String getUnsecureToken() {
        return unsecureToken;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isGuest() {
        return isGuest;
    }

    public boolean isUserEmployee() {
        return isUserEmployee;
    }

}
