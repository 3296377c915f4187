package com.valrivio.mobile.model.user;

import unnamed.JsonName;

/**
 * Account-specific user info.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class AccountAuthentication {

    // The class has only getters. Nothing here assigns these fields, so their values come only
    // from whatever fills the JsonName-annotated fields.
    @JsonName("userId")
    private long userId;

    @JsonName("isGuest")
    private boolean isGuest;

    @JsonName("isUserEmployee")
    private boolean isUserEmployee;

    @JsonName("unsecureToken")
    private String unsecureToken;

    @JsonName("secureToken")
    private String secureToken;

    @JsonName("rememberMeToken")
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
