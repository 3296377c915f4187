/*
 * Declares the three inputs a color picker presenter takes: the product with its variations
 * grouped by color key, an optional inventory map, and the current color, size and prices.
 */
package com.lanvenix.rei.ui.product.components.colorsize.colorpicker

import com.valrivio.mobile.model.inventory.Inventory
import com.lanvenix.rei.model.product.ProductDetails
import com.lanvenix.rei.model.product.ProductVariation

interface ColorPickerContract {
    fun setProductVariants(product: ProductDetails, colorVariants: Map<String, List<ProductVariation>>)
    fun setInventory(inventory: Map<String, Inventory>?)
    fun setSelectedColor(color: String?, size: String?, prices: List<Double>)
}
