/*
 * Kinds of shop landing link: a type is parsed from a string, then used to pull the matching query
 * parameter from a landing URI.
 */
package com.lanvenix.rei.data;

import android.net.Uri;

public enum ShopLandingType {
    
    SEARCH,
    WEB,
    WEB_EXTERNAL,
    PRODUCT,
    NAV,
    BAD_FORMAT,
    UNKNOWN,;
    
    /**
     * @return the action parameter that goes with this type of shop landing if defined or null
     */
    public String getAction(Uri landingUri) {
        String action = null;
        
        // SEARCH reads "query", both WEB kinds read "url", PRODUCT reads "sku" and NAV reads
        // "view". BAD_FORMAT, UNKNOWN and a missing parameter all give null.
        switch (this) {
        case SEARCH:
            action = landingUri.getQueryParameter("query");
            break;
        case WEB:
        case WEB_EXTERNAL:
            action = landingUri.getQueryParameter("url");
            break;
        case PRODUCT:
            action = landingUri.getQueryParameter("sku");
            break;
        case NAV:
            action = landingUri.getQueryParameter("view");
            break;
        }
        
        return action;
    }
    
    /**
     * Matching is exact and case-sensitive. Null or any other string gives UNKNOWN, and this
     * method never returns BAD_FORMAT.
     */
    public static ShopLandingType parseType(String type) {
        ShopLandingType shopLandingType = UNKNOWN;
        
        if ("search".equals(type)) {
            shopLandingType = SEARCH;
        } else if ("web".equals(type)) {
            shopLandingType = WEB;
        } else if ("webExternal".equals(type)) {
            shopLandingType = WEB_EXTERNAL;
        } else if ("product".equals(type)) {
            shopLandingType = PRODUCT;
        } else if ("nav".equals(type)) {
            shopLandingType = NAV;
        }
        
        return shopLandingType;
    }
}
