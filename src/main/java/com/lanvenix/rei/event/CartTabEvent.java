/*
 * Event carrying one CartFragment.CartTab, stored in a public, mutable field by the constructor.
 */
package com.lanvenix.rei.event;

import com.lanvenix.rei.ui.cart.CartFragment;

public class CartTabEvent {
    public CartFragment.CartTab cartTab;
    public CartTabEvent(CartFragment.CartTab tab) {
        cartTab = tab;
    }
}
