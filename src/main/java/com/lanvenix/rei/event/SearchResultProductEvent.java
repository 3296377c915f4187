package com.lanvenix.rei.event;

import com.lanvenix.rei.model.SearchResultProduct;

/**
 * Event containing a search result product.
 * 
 */
public class SearchResultProductEvent {
    private SearchResultProduct searchResultProduct;

    /**
     * Event containing a search result product.
     * 
     * @param product search result product.
     */
    public SearchResultProductEvent(SearchResultProduct product) {
        // Stores the reference as given, so getSearchResultProduct may return null to receivers.
        searchResultProduct = product;
    }

    public SearchResultProduct getSearchResultProduct() {
        return searchResultProduct;
    }
}
