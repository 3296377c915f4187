/*
 * Drawer destinations a screen can mark as its own.
 */
package com.lanvenix.rei.ui.drawer;

public enum DrawerType {
    HOME,
    STORE_LOCATOR,
    SCAN_PRODUCTS,
    WISH_LISTS,
    ACCOUNT,
    CART,
    SUPPORT,
    PRODUCTS,
    BRANDS,
    REI_GARAGE
}
