/*
 * Fixed set of navigation origins, each carrying a label string that toString() returns unchanged;
 * some labels include leading or trailing spaces or a colon, and callers get that exact text.
 */
package com.lanvenix.rei.ui;

/**
 * Where a navigation started; toString() gives its label.
 */
public enum NavigationSource {
    TOP_NAV("top nav "),
    BRANDS("global sidebar nav "),
    USER_SEARCH(" user search"),
    LANDING("landing "),
    DOTD("dotd "),
    RECOMMENDATIONS("recommendations: "),
    ORDER_HISTORY("order history "),
    CART("cart");

    private final String mSource;
    NavigationSource(String source) {
        mSource = source;
    }

    @Override public String toString() {
        return mSource;
    }
}
