/*
 * Where a user came from before reaching a screen.
 */
package com.lanvenix.rei.ui.drawer;

public enum NavigationSource {
    TOP_NAV,
    BRANDS,
    PRODUCT_SEARCH,
    GARAGE_SEARCH,
    LANDING,
    DOTD,
    RECOMMENDATIONS,
    ORDER_HISTORY,
    CART,
    BARCODE_SCAN,
    WISHLIST,
    DEEP_LINK
}
