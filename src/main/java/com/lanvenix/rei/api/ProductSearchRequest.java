/*
 * Builds a product search URL from a search term and loads the results through
 * ProductSearchResultConverter.
 */
package com.lanvenix.rei.api;

import android.net.Uri;

import com.lanvenix.rei.model.SearchResult;
import com.lanvenix.rei.model.converter.ProductSearchResultConverter;
import com.lanvenix.rei.util.HttpUtils;
import com.lanvenix.rei.util.UriUtilsKt;

import org.apache.commons.lang3.StringUtils;
import unnamed.UrlBuilder;

public class ProductSearchRequest extends CancellableCallbackTask<Void, SearchResult> {

    /**
     * Added as the pagesize parameter to every URL that buildSearchUrl returns.
     */
    public final static Integer DEFAULT_PAGE_SIZE = 48;

    public ProductSearchRequest(RequestCallback<SearchResult> listener, String searchTerm) {
        this(listener, searchTerm, new ProductSearchResultConverter());
    }

    public ProductSearchRequest(RequestCallback<SearchResult> listener, String searchTerm,
                                ProductSearchResultConverter converter) {
        super(buildSearchUrl(searchTerm), converter, listener, "search");
    }

    /**
     * Builds the search URL for the given term with the default page size
     */
    public static String buildSearchUrl(String searchTerm) {
        StringBuilder queryStringBuilder = new StringBuilder();
        if (StringUtils.isNotEmpty(searchTerm)) {
            queryStringBuilder.append(HttpUtils.getQueryString(searchTerm));
        }
        Uri.Builder uriBuilder = Uri.parse(UrlBuilder.getUrl("search")).buildUpon();
        // encodedQuery replaces any query already on the base search URL, and pagesize is then
        // added to that query. An empty or null term therefore gives a URL whose query only
        // carries pagesize=48.
        uriBuilder.encodedQuery(queryStringBuilder.toString());
        return UriUtilsKt.addUriParameter(uriBuilder.build(), "pagesize", DEFAULT_PAGE_SIZE.toString()).toString();
    }
}
