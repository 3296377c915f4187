/*
 * Holds one navigation drawer row: its label, icon resource, the action run when the row is
 * tapped, and the type used to remember which row is selected. DrawerType links each type to the
 * list fragment class whose rows include it. The first eight types map to
 * TopLevelDrawerListFragment and the last three to ShopProductsDrawerListFragment.
 */
package com.lanvenix.rei.fragment.drawer;

public class DrawerItem {
    public String title;
    /**
     * ShopProductsDrawerListFragment passes 0 here for all of its rows, and
     * TopLevelDrawerListFragment passes a drawable id.
     */
    public int iconResId;
    public DrawerItemAction listener;
    public DrawerType type;

    public DrawerItem(String title, int iconResId, DrawerItemAction listener, DrawerType type) {
        this.title = title;
        this.iconResId = iconResId;
        this.listener = listener;
        this.type = type;
    }

    public enum DrawerType {
        FEATURED(TopLevelDrawerListFragment.class),
        SHOP_REI(TopLevelDrawerListFragment.class),
        STORE_LOCATOR(TopLevelDrawerListFragment.class),
        SCAN_PRODUCTS(TopLevelDrawerListFragment.class),
        WISH_LISTS(TopLevelDrawerListFragment.class),
        ACCOUNT(TopLevelDrawerListFragment.class),
        CART(TopLevelDrawerListFragment.class),
        SUPPORT(TopLevelDrawerListFragment.class),
        PRODUCTS(ShopProductsDrawerListFragment.class),
        BRANDS(ShopProductsDrawerListFragment.class),
        REI_OUTLET(ShopProductsDrawerListFragment.class);

        private Class fragmentClass;

        private DrawerType(Class fragmentClass) {
            this.fragmentClass = fragmentClass;
        }

        public Class getFragmentClass() {
            return fragmentClass;
        }
    }
}
