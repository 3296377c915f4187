/*
 * Captures a new name, a visibility flag and the target wish list, and builds an
 * EditWishListRequest from them for each callback it is given.
 */
package com.lanvenix.rei.api;

import com.lanvenix.rei.model.WishList;

import unnamed.BaseLoader;

public class EditWishListFactory implements TaskFactory<Void> {
    private final String name;
    private final boolean isPublic;
    private final WishList wishList;

    public EditWishListFactory(String name, boolean isPublic, WishList wishList) {
        this.name = name;
        this.isPublic = isPublic;
        this.wishList = wishList;
    }

    @Override
    public BaseLoader<Void, Void> createTask(RequestCallback<Void> listener) {
        return new EditWishListRequest(listener, wishList, name, isPublic);
    }
}
