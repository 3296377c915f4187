package com.lanvenix.rei.event;

import com.lanvenix.rei.model.product.RelatedProduct;

/**
 * Event containing a related product.
 * 
 */
public class RelatedProductEvent {
    private RelatedProduct relatedProduct;

    /**
     * Event containing a related product.
     * 
     * @param product related product.
     */
    public RelatedProductEvent(RelatedProduct product) {
        // The reference is kept as passed, so getRelatedProduct can return null.
        relatedProduct = product;
    }

    public RelatedProduct getRelatedProduct() {
        return relatedProduct;
    }
}
