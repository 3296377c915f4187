package com.lanvenix.rei.model.persistence;

import android.provider.BaseColumns;

/**
 * Contract class holding the wishlist bookmark table and column names. Implementing BaseColumns
 * also supplies _ID and _COUNT.
 */
public final class WishlistBookmarkTable implements BaseColumns {

    // To prevent someone from accidentally instantiating the contract class,
    // give it an empty constructor.
    private WishlistBookmarkTable() {
    }

    public static final String TABLE_NAME = "wishlist_bookmarks";
    public static final String COLUMN_NAME_FIRST_NAME = "first_name";
    public static final String COLUMN_NAME_LAST_NAME = "last_name";
    public static final String COLUMN_NAME_LOCATION = "location";
    public static final String COLUMN_NAME_WISHLIST_ID = "wishlist_id";
    public static final String COLUMN_NAME_WISHLIST_NAME = "wishlist_name";
}
