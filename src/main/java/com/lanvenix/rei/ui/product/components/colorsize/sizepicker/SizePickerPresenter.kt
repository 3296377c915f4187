/*
 * Declares the calls the size picker view makes into its presenter: bind product variants first,
 * then push inventory and selection changes, and ask for the size noun used in prompts.
 */
package com.lanvenix.rei.ui.product.components.colorsize.sizepicker

import com.valrivio.mobile.model.inventory.Inventory
import com.lanvenix.rei.model.product.ProductDetails
import com.lanvenix.rei.model.product.ProductVariation

interface SizePickerPresenter {
    fun bindProduct(product: ProductDetails, sizeVariants: Map<String, List<ProductVariation>>)
    fun setInventory(inventory: Map<String, Inventory?>?)
    /**
     * size and color may be null, and prices is passed on to the rows unchanged.
     */
    fun setSelection(size: String?, color: String?, prices: List<Double>)
    fun getSizeLabel(): String
}
