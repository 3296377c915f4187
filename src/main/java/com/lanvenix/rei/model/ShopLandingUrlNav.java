/*
 * Handles a nav-type landing link and also reads the categoryId and page query parameters, each
 * null when absent, after the base class has set the type, value and hint.
 */
package com.lanvenix.rei.model;

import android.net.Uri;

public class ShopLandingUrlNav extends ShopLandingUrl {

    private final String mCategoryId;
    private final String mPage;

    protected ShopLandingUrlNav(Uri uri, ShopLandingType type) {
        super(uri, type);
        mCategoryId = uri.getQueryParameter( "categoryId" );
        mPage = uri.getQueryParameter( "page" );
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public String getPage() {
        return mPage;
    }
}
