/*
 * Parses an app deep link into a landing type, a value and a hint. buildShopLandingUrl rejects any
 * link whose whole string fails VALID_URL_PATTERN, rewrites brand, category, collection and filter
 * links into a search link and store-rental links into a nav link, then takes the type from the
 * first path segment. Nav links get the ShopLandingUrlNav subclass. Rewritten search links pack
 * their filters, percent-encoded, into the one query parameter and end with an empty hint
 * parameter. Instances do not change after construction.
 */
package com.lanvenix.rei.model;

import android.net.Uri;

import com.lanvenix.rei.util.DeepLinkResolver;

import java.util.List;

@SuppressWarnings( "unused" )
public class ShopLandingUrl {

    public static final String STORE_NAME_KEY   = "storeName";
    public static final String STORE_TYPE_KEY   = "storeType";
    public static final String STORE_RENTAL_KEY = "storeRental";
    public static final String RENTAL_TYPE_KEY  = "rentalType";
    /**
     * "%3D" and "%26" are the percent-encoded "=" and "&", so after decoding, the query parameter
     * reads like "brand=x&category=y" as one value rather than as separate parameters.
     */
    private static final String FACET = "facet%3D";
    private static final String BRAND = "brand%3D";
    private static final String AMP = "%26";
    private static final String CATEGORY = "category%3D";
    /**
     * String.matches needs the whole link to match, so a different scheme or host yields
     * BAD_FORMAT.
     */
    private static final String VALID_URL_PATTERN = "rei://www.shop.example/.*";
    /**
     * Appended with no value, so getQueryParameter("hint") on a rewritten link finds the parameter
     * present but empty.
     */
    private static final String HINT = "&hint=";

    private ShopLandingType mType;
    private Uri mUri;
    private String mValue;
    private String mHint;

    /**
     * Used when the link has no path segments; the uri, value and hint stay null.
     */
    protected ShopLandingUrl() {
        this( ShopLandingType.UNKNOWN );
    }

    /**
     * The type must be set before getAction runs, because it decides which query parameter becomes
     * the value.
     */
    protected ShopLandingUrl(Uri uri, ShopLandingType type) {
        mType = type;
        mValue = mType.getAction( uri );
        mHint = uri.getQueryParameter( "hint" );
        mUri = uri;
    }

    /**
     * Sets only the type; the uri, value and hint stay null, as for BAD_FORMAT.
     */
    protected ShopLandingUrl( ShopLandingType shopLandingType ) {
        mType = shopLandingType;
    }

    public static ShopLandingUrl buildShopLandingUrl( Uri uri ) {
        ShopLandingUrl retVal;

        do {
            if ( !uri.toString().matches( VALID_URL_PATTERN ) ) {
                retVal = new ShopLandingUrl( ShopLandingType.BAD_FORMAT );
                break;
            }

            // The search rewrite runs first, and the nav rewrite is then checked against the
            // possibly rewritten link.
            uri = transformToSearchUriIfNeeded( uri );
            uri = transformToNavUriIfNeeded( uri );

            List<String> pathSegments = uri.getPathSegments();
            if ( !pathSegments.isEmpty() ) {
                ShopLandingType type = ShopLandingType.parseType( pathSegments.get( 0 ) );
                retVal = type == ShopLandingType.NAV ? new ShopLandingUrlNav( uri, type ) : new ShopLandingUrl( uri, type );
            } else {
                retVal = new ShopLandingUrl();
            }
        } while (false );
        return retVal;
    }

    private static String getBaseNavUrl( Uri uri  ) {
        String baseSearchUrl = uri.getScheme() + "://" + uri.getHost() + "/nav?view=";
        return baseSearchUrl;
    }

    private static String getBaseSearchUrl( Uri uri ) {
        String baseSearchUrl = uri.getScheme() + "://" + uri.getHost() + "/search?query=";
        return baseSearchUrl;
    }

    private static Uri transformToNavUriIfNeeded( Uri uri ) {
        if( DeepLinkResolver.STORE_RENTALS_PATTERN.matcher( uri.toString() ).matches() ){
            List<String> pathSegments = uri.getPathSegments();
            if(pathSegments.size() >= 3){
                StringBuilder navUri = new StringBuilder();
                navUri.append( getBaseNavUrl( uri ) );
                navUri.append( STORE_RENTAL_KEY );
                navUri.append( "&" );
                navUri.append( STORE_TYPE_KEY );
                navUri.append( "=" );
                navUri.append( pathSegments.get( 0 ) );
                navUri.append( "&" );
                navUri.append( STORE_NAME_KEY );
                navUri.append( "=" );
                navUri.append( pathSegments.get( 1 ) );
                navUri.append( "&" );
                navUri.append( RENTAL_TYPE_KEY );
                navUri.append( "=" );
                navUri.append( pathSegments.get( 2 ) );

                uri = Uri.parse( navUri.toString() );
            }
        }
        return uri;
    }

    /**
     * For brand/x/category/y the result is base + "brand%3Dx%26category%3Dy&hint="; with the
     * filter form, segment 5 adds "%26facet%3D" plus its value. If the segment count does not fit
     * the matched form, the link is returned unchanged.
     */
    private static Uri transformToSearchBrandUri( Uri uri ) {
        if ( DeepLinkResolver.BRAND_URL_PATTERN.matcher( uri.toString() ).matches() ) {
            List<String> pathSegments = uri.getPathSegments();
            StringBuilder searchUri = new StringBuilder();
            searchUri.append( getBaseSearchUrl( uri ) );
            searchUri.append( BRAND );
            if ( DeepLinkResolver.BRAND_CATEGORY_FILTER_URL_PATTERN.matcher( uri.toString() ).matches() ) {
                if ( pathSegments.size() == 6 ) { //there must be 6 segments for this Url pattern
                    searchUri.append( pathSegments.get( 1 ) ).append( AMP ).append( CATEGORY ).append( pathSegments.get( 3 ) ).append( AMP );
                    searchUri.append( FACET ).append( pathSegments.get( 5 ) ).append( HINT );
                    uri = Uri.parse( searchUri.toString() );
                }
            } else if ( DeepLinkResolver.BRAND_CATEGORY_URL_PATTERN.matcher( uri.toString() ).matches() ) {
                if ( pathSegments.size() == 4 ) { //there must be 4 segments = brand/<brand>/category/<category>
                    searchUri.append( pathSegments.get( 1 ) );
                    if ( !pathSegments.get( 3 ).equalsIgnoreCase( "all" ) ) { //send all categories to the normal overview.
                        searchUri.append( AMP ).append( CATEGORY ).append( pathSegments.get( 3 ) );
                    }
                    searchUri.append( HINT );
                    uri = Uri.parse( searchUri.toString() );
                }
            } else {
                // A plain brand link takes the brand from the last path segment, encoded twice: the
                // query value is decoded once, and the search takes the rest as an encoded query.
                searchUri.append( Uri.encode( Uri.encode( uri.getLastPathSegment() ) ) ).append( HINT );
                uri = Uri.parse( searchUri.toString() );
            }
        }
        return uri;
    }

    /**
     * With the filter form and four segments, category/y/filter/z gives base +
     * "category%3Dy%26facet%3Dz&hint="; any other count leaves the link unchanged.
     */
    private static Uri transformToSearchCategoryUri( Uri uri ) {
        if ( DeepLinkResolver.CATEGORY_URL_PATTERN.matcher( uri.toString() ).matches() ) {
            List<String> pathSegments = uri.getPathSegments();
            StringBuilder searchUri = new StringBuilder();
            searchUri.append( getBaseSearchUrl( uri ) );
            searchUri.append( CATEGORY );
            if ( DeepLinkResolver.CATEGORY_FILTER_URL_PATTERN.matcher( uri.toString() ).matches() ) {
                if ( pathSegments.size() == 4 ) { //there must be 4 segments for this Url pattern
                    searchUri.append( pathSegments.get( 1 ) ).append( AMP ).append( FACET ).append( pathSegments.get( 3 ) ).append( HINT );
                    uri = Uri.parse( searchUri.toString() );
                }
            } else {
                // The same double encoding as the plain brand link.
                searchUri.append( Uri.encode( Uri.encode( uri.getLastPathSegment() ) ) ).append( HINT );
                uri = Uri.parse( searchUri.toString() );
            }
        }
        return uri;
    }

    /**
     * The second path segment becomes the value "collection%3D<segment>"; with fewer than two
     * segments the link stays unchanged.
     */
    private static Uri transformToSearchCollectionUri( Uri uri ) {
        List<String> pathSegments;

        if ( DeepLinkResolver.SEARCH_URL_PATTERN.matcher( uri.toString() ).matches() ) {
            pathSegments = uri.getPathSegments();

            if ( pathSegments.size() >= 2 ) {
                uri = Uri.parse( getBaseSearchUrl( uri ) + "collection%3D" + pathSegments.get( 1 ) + HINT );
            }
        }

        return uri;
    }

    /**
     * The second path segment becomes a facet filter; with fewer than two segments the link stays
     * unchanged.
     */
    private static Uri transformToSearchCrawlableFaceUri( Uri uri ) {
        List<String> pathSegments;

        if ( DeepLinkResolver.FILTER_URL_PATTERN.matcher( uri.toString() ).matches() ) {
            pathSegments = uri.getPathSegments();

            if ( pathSegments.size() >= 2 ) {
                uri = Uri.parse( getBaseSearchUrl( uri ) + FACET + pathSegments.get( 1 ) + HINT );
            }
        }

        return uri;
    }

    /**
     * The patterns are checked in the order category, brand, search, filter, and the first match
     * wins, so a link fitting several patterns gets only one rewrite. Each helper checks its own
     * pattern again.
     */
    public static Uri transformToSearchUriIfNeeded( Uri uri ) {
        if ( DeepLinkResolver.CATEGORY_URL_PATTERN.matcher( uri.toString() ).matches() ) {
            uri = transformToSearchCategoryUri( uri );
        } else if ( DeepLinkResolver.BRAND_URL_PATTERN.matcher( uri.toString() ).matches() ) {
            uri = transformToSearchBrandUri( uri );
        } else if ( DeepLinkResolver.SEARCH_URL_PATTERN.matcher( uri.toString() ).matches() ) {
            uri = transformToSearchCollectionUri( uri );
        } else if ( DeepLinkResolver.FILTER_URL_PATTERN.matcher( uri.toString() ).matches() ) {
            uri = transformToSearchCrawlableFaceUri( uri );
        }

        return uri;
    }

    public String getHint() {
        return mHint;
    }

    public ShopLandingType getType() {
        return mType;
    }

    public Uri getUri() {
        return mUri;
    }


    public String getValue() {
        return mValue;
    }
}
