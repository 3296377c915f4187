/*
 * Data class pairing a wish list with one SKU string.
 */
package com.lanvenix.rei.event

import com.valrivio.mobile.model.wishlist.WishList

data class WishListItemSelectedEvent(val wishList: WishList, val sku: String) {
}
