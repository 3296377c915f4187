/*
 * Holds a wish list and one of its items, and creates a DeleteWishListItemRequest for them with
 * whichever callback it is given.
 */
package com.lanvenix.rei.api;

import com.lanvenix.rei.model.WishList;
import com.lanvenix.rei.model.WishListItem;

public class DeleteWishListItemFactory implements TaskFactory<Void> {
    private final WishListItem wishListItem;
    private final WishList wishList;

    public DeleteWishListItemFactory(WishListItem wishListItem, WishList wishList) {
        this.wishListItem = wishListItem;
        this.wishList = wishList;
    }

    @Override
    public DeleteWishListItemRequest createTask(RequestCallback<Void> listener) {
        return new DeleteWishListItemRequest(listener, wishList, wishListItem);
    }
}
