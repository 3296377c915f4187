/*
 * Turns a product's variations into price sections for a color picker view and keeps those
 * sections in step with the chosen color, size, prices and inventory. setProductVariants stores
 * the product, sorts and groups its variations, hands the grouping to the view, sets the color
 * count label and then refreshes. The other two setters only store state and refresh, so the view
 * always gets the latest of all three.
 */
package com.lanvenix.rei.ui.product.components.colorsize.colorpicker

import com.valrivio.mobile.model.inventory.Inventory
import com.lanvenix.rei.model.product.ProductDetails
import com.lanvenix.rei.model.product.ProductVariation

class ColorPickerPresenter(private val view: ColorPickerView) : ColorPickerContract {
    private var product: ProductDetails? = null
    private var colorVariants: Map<String, List<ProductVariation>>? = null
    private var selectedColor: String? = null
    private var selectedSize: String? = null
    private var inventory: Map<String, Inventory>? = null
    private var prices: List<Double> = emptyList()

    /**
     * A null selection, an unknown key or an empty list gives an empty label.
     */
    private fun updateSelectedColorName(colorVariants: Map<String, List<ProductVariation>>) {
        val label = colorVariants.get(selectedColor)?.firstOrNull()?.colorDisplayLabel ?: ""
        view.setSelectedColorName(label)
    }

    /**
     * The arguments are swapped, so prices run from highest to lowest: 50 and 30 sort as 50, then
     * 30.
     */
    internal class PriceComparator : Comparator<ProductVariation> {
        override fun compare(variation1: ProductVariation, variation2: ProductVariation): Int {
            return compareValues(variation2.price, variation1.price)
        }
    }

    private fun bindColorPriceMap(product: ProductDetails, colorVariants: Map<String, List<ProductVariation>>) {
        val priceMap = mutableMapOf<Double, MutableList<ProductVariation>>()
        val sizeMap = mutableMapOf<String, MutableList<ProductVariation>>()

        // Sorts product.variations in place, so the product keeps this order after the call.
        if (product.variations.size > 1) {
            product.variations.sortWith(PriceComparator())
        }

        // priceMap keeps insertion order, so its keys follow the descending sort.
        product.variations.forEach { variation ->
            priceMap.getOrPut(variation.price) { mutableListOf() }.add(variation)
            sizeMap.getOrPut(variation.sizeLabel) { mutableListOf() }.add(variation)
        }

        // With one color, the whole color map becomes one section keyed by the highest variant
        // price.
        if (colorVariants.keys.size == 1) {
            // There is only 1 color
            view.setColorPriceMap(product, mutableMapOf(product.highestVariantPrice.price to colorVariants))
        } else {
            val prices = mutableMapOf<Double, Map<String, MutableList<ProductVariation>>>()

            // Example: Red 50, Blue 50 and Red 30 give {50: {Red, Blue}, 30: {Red}}, grouped by
            // colorLabel rather than by colorVariants keys.
            priceMap.forEach { (price, variations) ->
                if (prices.containsKey(price).not())  prices[price] = mutableMapOf()

                // Group variations within the price by color
                val map = mutableMapOf<String, MutableList<ProductVariation>>()
                variations.forEach { variation ->
                    map.getOrPut(variation.colorLabel) { mutableListOf() }.add(variation)
                }

                prices[price] = map
            }

            view.setColorPriceMap(product, prices)
        }
    }

    private fun updateTotalColors(colorVariants: Map<String, List<ProductVariation>>) {
        val count = colorVariants.size

        // With the label Color, three colors give "3 Colors:" and one gives "Color:"; Color is
        // also the fallback when product or its colorLabel is null.
        if (count > 0) {
            val label = product?.colorLabel ?: "Color"
            val pluralLabel = if (count > 1) "${count} ${label}s:" else "${label}:"
            view.setTotalColorsText(pluralLabel)
            view.setTotalColorsVisible(false)
        } else {
            view.setTotalColorsVisible(true)
        }
    }

    private fun refreshView() {
        view.showColors(selectedColor, selectedSize, prices, inventory)

        // The name updates only after setProductVariants has stored a color map.
        colorVariants?.let { colorVariants ->
            updateSelectedColorName(colorVariants)
        }
    }

    /**
     * This calls refreshView, so newly built sections get the current selection and inventory.
     */
    override fun setProductVariants(product: ProductDetails, colorVariants: Map<String, List<ProductVariation>>) {
        this.product = product
        this.colorVariants = colorVariants

        bindColorPriceMap(product, colorVariants)
        updateTotalColors(colorVariants)
        refreshView()
    }

    override fun setInventory(inventory: Map<String, Inventory>?) {
        this.inventory = inventory
        refreshView()
    }

    override fun setSelectedColor(color: String?, size: String?, prices: List<Double>) {
        this.selectedColor = color
        this.selectedSize = size
        this.prices = prices

        refreshView()
    }
}
