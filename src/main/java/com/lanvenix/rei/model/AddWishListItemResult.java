/*
 * Result of adding a wish-list item, built either from the added item's id or from a WishList; the
 * id is final, while the list can be replaced later.
 */
package com.lanvenix.rei.model;

public class AddWishListItemResult {

    private WishList list = null;
    final private String addedWishListItemId;
    public AddWishListItemResult(String wishListItemId)
    {
        this.addedWishListItemId = wishListItemId;
    }

    public String getAddedWishListItemId()
    {
        return this.addedWishListItemId;
    }

    public WishList getWishList()
    {
        return this.list;
    }

    public void setWishList(WishList wl)
    {
        this.list = wl;
    }

    public AddWishListItemResult(WishList wl)
    {
        this.list = wl;
        // The id is final, so this constructor must assign it; null here means no id was supplied.
        this.addedWishListItemId = null;
    }

}
