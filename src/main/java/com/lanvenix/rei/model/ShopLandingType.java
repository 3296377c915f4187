/*
 * Lists the kinds of deep-link landing targets. parseType maps a first path segment to a kind by
 * exact, case-sensitive name, and anything else, null included, gives UNKNOWN; parseType never
 * returns BAD_FORMAT. getAction then picks the query parameter that carries the value for each
 * kind.
 */
package com.lanvenix.rei.model;

import android.net.Uri;

public enum ShopLandingType {
    SEARCH,
    WEB,
    WEB_EXTERNAL,
    PRODUCT,
    NAV,
    BAD_FORMAT,
    ACTION,
    UNKNOWN;

    public static ShopLandingType parseType( String source ) {
        ShopLandingType result;

        // Calling equals on the literal keeps a null source from throwing; null falls through to
        // UNKNOWN.
        if ( "search".equals( source ) ) {
            result = SEARCH;
        } else if ( "web".equals( source ) ) {
            result = WEB;
        } else if ( "webExternal".equals( source ) ) {
            result = WEB_EXTERNAL;
        } else if ( "product".equals( source ) ) {
            result = PRODUCT;
        } else if ( "nav".equals( source ) ) {
            result = NAV;
        } else if ( "action".equals( source ) ) {
            result = ACTION;
        } else {
            result = UNKNOWN;
        }
        return result;
    }

    /**
     * WEB and WEB_EXTERNAL share the "url" parameter. The result is null for BAD_FORMAT and
     * UNKNOWN, and whenever the parameter is absent.
     */
    public String getAction( Uri uri ) {
        String result = null;

        do {
            switch ( this ) {
                case SEARCH:
                    result = uri.getQueryParameter( "query" );
                    // Sometimes search queries key off "q" instead of "query".  Check for both
                    if ( result == null ) {
                        result = uri.getQueryParameter( "q" );
                    }
                    break;
                case WEB:
                case WEB_EXTERNAL:
                    result = uri.getQueryParameter( "url" );
                    break;
                case PRODUCT:
                    result = uri.getQueryParameter( "sku" );
                    break;
                case NAV:
                    result = uri.getQueryParameter( "view" );
                    break;
                case ACTION:
                    result = uri.getQueryParameter( "value" );
                    break;
                default:
                    break;
            }
        } while ( false );
        return result;
    }
}
