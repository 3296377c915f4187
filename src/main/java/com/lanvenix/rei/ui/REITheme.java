/*
 * Two themes, default and outlet, each bundling resource ids for a cell selector, a product
 * selection selector and a search hint. The chosen theme travels between screens as a serializable
 * Intent extra under INTENT_KEY.
 */
package com.lanvenix.rei.ui;

import android.content.Intent;

import com.lanvenix.rei.R;

import java.io.Serializable;

/** Represents the theme of the application, which can be different for outlet */
public enum REITheme {
    DEFAULT(
            R.drawable.rei_cell_selector,
            R.drawable.product_selection_selector,
            R.string.search_products
    ),
    OUTLET(
            R.drawable.rei_outlet_cell_selector,
            R.drawable.product_selection_outlet_selector,
            R.string.search_outlet
    ),


    ;
    public static final String INTENT_KEY = "THEME";

    public final int searchHint;
    public final int cellSelector;
    public final int productSelectionSelector;

    REITheme(int cellSelector, int productSelectionSelector, int searchHint) {
        this.cellSelector = cellSelector;
        this.productSelectionSelector = productSelectionSelector;
        this.searchHint = searchHint;
    }

    /**
     * An intent without the extra yields DEFAULT; any other value stored under the key must be a
     * REITheme or the cast throws.
     */
    public static REITheme getTheme(Intent fromIntent) {
        final Serializable value = fromIntent.getSerializableExtra(INTENT_KEY);
        return value == null ? DEFAULT : (REITheme) value;
    }

    /**
     * Copies the raw extra, so a missing theme stays missing on the new intent.
     */
    public static void passThrough(Intent fromIntent, Intent toIntent) {
        toIntent.putExtra(INTENT_KEY, fromIntent.getSerializableExtra(REITheme.INTENT_KEY));
    }
}
