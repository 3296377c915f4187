/*
 * Distinct ids for the two bookmark wishlist loaders in a LoaderManager.
 */
package com.lanvenix.rei.model.loader;

interface LoaderId {
    public static final int BookmarkedWishlistLoaderId = 100;
    public static final int BookmarkedWishlistListLoaderId = 200;
}
