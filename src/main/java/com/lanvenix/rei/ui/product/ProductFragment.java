package com.lanvenix.rei.ui.product;

import android.content.Context;
import android.os.Bundle;

import com.lanvenix.rei.model.product.ProductDetails;
import com.lanvenix.rei.themes.ThemeableFragment;

import unnamed.ThemeContextWrapper;

public abstract class ProductFragment extends ThemeableFragment {

    protected ProductDetails productDetails;

    /**
     * Wraps the context with the style that matches getDefaultTheme.
     */
    protected Context createThemedContext() {
        return new ThemeContextWrapper(getContext(), getThemeStyleRes(getDefaultTheme()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must not be null. Until this runs, productDetails is null and the theme
        // falls back to CO_OP.
        productDetails = getArguments().getParcelable("KEY_PRODUCT_DETAILS");
    }

    @Override
    protected THEME getDefaultTheme() {

        // Garage products get the OUTLET theme. Anything else, including missing details, gets
        // CO_OP.
        if(productDetails != null && productDetails.isGarage()) {
            return THEME.OUTLET;
        } else {
            return THEME.CO_OP;
        }

    }

}
