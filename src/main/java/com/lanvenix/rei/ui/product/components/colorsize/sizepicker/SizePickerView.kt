/*
 * Lists the callbacks the presenter uses to drive the size picker screen: rebuilding the price
 * rows, pushing selection and inventory to them, and setting the chart visibility, the size count
 * and the selected-size labels.
 */
package com.lanvenix.rei.ui.product.components.colorsize.sizepicker

import com.valrivio.mobile.model.inventory.Inventory
import com.lanvenix.rei.model.product.ProductDetails
import com.lanvenix.rei.model.product.ProductVariation

interface SizePickerView {
    fun updateSizeChildren(
        selectedSize: String?,
        selectedColor: String?,
        prices: List<Double>,
        inventory: Map<String, Inventory?>?
    )

    fun setSizeChartVisible(visible: Boolean)
    fun setTotalSizesLabel(sizeCount: Int, message: String)
    fun setSelectedSizeLabel(colorName: String)

    /**
     * The outer keys are prices, one row each, and the inner keys are size labels. The order of
     * the map sets the order of the rows.
     */
    fun bindSizePriceMap(product: ProductDetails, sizesPriceMap: Map<Double, Map<String, ArrayList<ProductVariation>>>)
}
