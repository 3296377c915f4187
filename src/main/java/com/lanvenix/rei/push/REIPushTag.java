package com.lanvenix.rei.push;

/**
 * Tags that mark what a user did, so that push messages can be aimed at them.
 */
public enum REIPushTag {
    ADDED_ITEM_TO_CART("added_item_to_cart"),
    ADDED_ITEM_TO_WISHLIST("added_item_to_wishlist");

    private final String tag;

    REIPushTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
