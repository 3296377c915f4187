/*
 * Carries a WishList reference set at construction; getWishList returns that same reference, which
 * may be null.
 */
package com.lanvenix.rei.event;

import com.lanvenix.rei.model.WishList;

public class WishListEvent {

    private WishList wishList;

    public WishListEvent(WishList wishList) {
        this.wishList = wishList;
    }

    public WishList getWishList() {
        return wishList;
    }
}
