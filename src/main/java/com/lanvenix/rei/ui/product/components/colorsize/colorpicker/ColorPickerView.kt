/*
 * Lists the display calls the presenter makes: refreshing selection in each section, the total
 * colors label text and visibility, the selected color name, and rebuilding sections from
 * price-keyed color groups.
 */
package com.lanvenix.rei.ui.product.components.colorsize.colorpicker

import com.valrivio.mobile.model.inventory.Inventory
import com.lanvenix.rei.model.product.ProductDetails
import com.lanvenix.rei.model.product.ProductVariation

interface ColorPickerView {
    fun showColors(selectedColor: String?, selectedSize: String?, prices: List<Double>, inventory: Map<String, Inventory>?)
    fun setTotalColorsText(numberString: String)
    fun setTotalColorsVisible(visible: Boolean)
    fun setSelectedColorName(colorDisplay: String)

    fun setColorPriceMap(product: ProductDetails, colorsPriceMap: Map<Double, Map<String, List<ProductVariation>>>)
}
