/*
 * Lazily created singleton that returns the authenticated user's ID, or null while nobody is
 * logged in.
 */
package com.lanvenix.rei.api;

import com.lanvenix.rei.model.REIAccountInfo;

public class CurrentUser {

    private static CurrentUser instance;

    private CurrentUser() {
    }

    public synchronized static CurrentUser getInstance() {
        if (instance == null) {
            instance = new CurrentUser();
        }
        return instance;
    }

    /**
     * The return type is boxed, so unboxing a null result into a long throws NullPointerException.
     */
    public Long getUserId() {
        if (REIAccountInfo.isLoggedIn()) {
            return REIAccountInfo.getAuthentication().getUserId();
        }
        return null;
    }
}
