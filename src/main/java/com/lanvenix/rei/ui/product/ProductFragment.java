/*
 * Base for product screens: in onCreate it reads the product details from the fragment arguments.
 * The default theme is chosen from those details, the outlet theme for garage products and the
 * co-op theme otherwise. createThemedContext wraps the current context in that theme's style.
 */
package com.lanvenix.rei.ui.product;

import android.content.Context;
import android.os.Bundle;

import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.model.product.ProductDetails;
import com.lanvenix.rei.themes.ThemeableFragment;

import android.view.ContextThemeWrapper;

public abstract class ProductFragment extends ThemeableFragment {

    protected ProductDetails productDetails;

    protected Context createThemedContext() {
        return new ContextThemeWrapper(getContext(), getThemeStyleRes(getDefaultTheme()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        productDetails = getArguments().getParcelable("KEY_PRODUCT_DETAILS");
    }

    @Override
    protected THEME getDefaultTheme() {

        // Before onCreate has run, or when no details were passed, productDetails is null and the
        // co-op theme is chosen.
        if(productDetails != null && productDetails.isGarage()) {
            return THEME.OUTLET;
        } else {
            return THEME.CO_OP;
        }

    }

    /** Reports this screen to analytics under the given name. */
    protected void setScreenName(String screenName) {
        AnalyticsTracker.trackScreen(screenName);
    }

    /** Called once the screen's content has arrived: a progress shown while loading goes away. */
    protected void onContentLoaded() {
        hideProgress();
    }

}
