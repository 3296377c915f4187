/*
 * Contract for loading a product's media into a carousel at a starting page, optionally with a
 * selected size and color.
 */
package com.lanvenix.rei.ui.product.components.pdpcarousel

import com.lanvenix.rei.model.product.ProductDetails

interface CarouselPresenter {
    fun loadProduct(productDetails: ProductDetails, startingPosition: Int)
    fun loadProductWithSelection(productDetails: ProductDetails, selectedSize: String?, selectedColor: String?, startingPosition: Int)
}
