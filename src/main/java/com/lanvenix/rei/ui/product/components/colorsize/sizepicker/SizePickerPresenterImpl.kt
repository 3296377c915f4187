/*
 * Keeps the product, its variant map, the current selection and the inventory, and drives a
 * SizePickerView from them. bindProduct groups the product's variations into price-keyed rows and
 * sets the count label and the chart visibility. setInventory and setSelection each store their
 * input and call refreshView, which pushes the combined state to every row and rewrites the
 * selected-size label. The label is only rewritten once bindProduct has stored sizeVariants.
 */
package com.lanvenix.rei.ui.product.components.colorsize.sizepicker

import com.valrivio.mobile.model.inventory.Inventory
import com.lanvenix.rei.model.product.ProductDetails
import com.lanvenix.rei.model.product.ProductVariation

import java.util.Locale

class SizePickerPresenterImpl(private val view: SizePickerView) : SizePickerPresenter {
    private var product: ProductDetails? = null
    private var sizeVariants: Map<String, List<ProductVariation>>? = null

    private var selectedSize: String? = null
    private var selectedColor: String? = null
    private var prices: List<Double> = emptyList()
    private var inventory: Map<String, Inventory?>? = null

    /**
     * The fields are assigned first because updateSizeCountLabel and getSizeLabel read
     * this.product.
     */
    override fun bindProduct(product: ProductDetails, sizeVariants: Map<String, List<ProductVariation>>) {
        this.product = product
        this.sizeVariants = sizeVariants

        bindPriceMap(product)
        updateSizeCountLabel(sizeVariants)
        updateSizeChartVisibility(product)
    }

    override fun setInventory(inventory: Map<String, Inventory?>?) {
        this.inventory = inventory
        refreshView()
    }

    override fun setSelection(size: String?, color: String?, prices: List<Double>) {
        this.selectedSize = size
        this.selectedColor = color
        this.prices = prices
        refreshView()
    }

    override fun getSizeLabel(): String {
        return product?.sizeLabel ?: "Size"
    }

    /**
     * The chart is shown only when sizeChart and its sizes are both non-null.
     */
    private fun updateSizeChartVisibility(details: ProductDetails) {
        val show = details.sizeChart?.sizes != null
        view.setSizeChartVisible(visible = show)
    }

    /**
     * With sizeLabel "Width" and 3 keys this gives "3 Widths:". With 0 or 1 key it gives "Width:",
     * and a count of 0 hides the label.
     */
    private fun updateSizeCountLabel(colorVarMap: Map<String, List<ProductVariation>>) {
        val sizesCount = colorVarMap.size
        val sizeLabel = product?.sizeLabel ?: "Size"
        val text = if (sizesCount > 1) {
            "$sizesCount ${sizeLabel}s:"
        } else {
            "$sizeLabel:"
        }
        view.setTotalSizesLabel(sizeCount = sizesCount, message = text)
    }

    /**
     * The list is looked up by selectedColor. A null selection or a missing key gives an empty
     * label.
     */
    private fun updateSelectedSizeLabel(colorVarMap: Map<String, List<ProductVariation>>) {
        val selectedVars = colorVarMap[selectedColor]
        val label = selectedVars?.firstOrNull()?.sizeLabel.orEmpty()
        view.setSelectedSizeLabel(colorName = label)
    }

    /**
     * Groups variations by price and by colorLabel. When at most one colorLabel group exists but
     * several prices do, it builds one row per price, keyed inside by sizeLabel. Otherwise it
     * builds a single row holding every size.
     */
    private fun bindPriceMap(details: ProductDetails) {
        val sizePriceMap = mutableMapOf<Double, ArrayList<ProductVariation>>()
        val sizeMap = mutableMapOf<String, ArrayList<ProductVariation>>()

        // build sizes map
        details.variations.forEach { variant ->
            val price = variant.price
            if (!sizePriceMap.containsKey(price)) {
                sizePriceMap[price] = arrayListOf()
            }
            sizePriceMap[price]!!.add(variant)

            val sizeLabel = variant.colorLabel
            if (!sizeMap.containsKey(sizeLabel)) {
                sizeMap[sizeLabel] = arrayListOf()
            }
            sizeMap[sizeLabel]!!.add(variant)
        }

        // Example: all variations share one colorLabel and cost 50.0 or 60.0, which gives two
        // price rows. Two colorLabel groups lead to the else branch instead.
        if (sizeMap.keys.size <= 1 && sizePriceMap.keys.size > 1) {

            val linkedSizesPriceMap =
                linkedMapOf<Double, LinkedHashMap<String, ArrayList<ProductVariation>>>()

            // mutableMapOf keeps insertion order, so the rows follow the order in which each price
            // first appears in details.variations.
            for (entry in sizePriceMap) {
                val price = entry.key

                if (!linkedSizesPriceMap.containsKey(price)) {
                    linkedSizesPriceMap[price] = linkedMapOf()
                }

                val linkedMap = linkedMapOf<String, ArrayList<ProductVariation>>()
                for (variant in entry.value) {
                    val sizeLabel = variant.sizeLabel
                    if (!linkedMap.containsKey(sizeLabel)) {
                        linkedMap[sizeLabel] = arrayListOf()
                    }
                    linkedMap[sizeLabel]!!.add(variant)
                }

                linkedSizesPriceMap[price] = linkedMap
            }

            view.bindSizePriceMap(product = details, sizesPriceMap = linkedSizesPriceMap)

        } else {

            val sortedSizesPriceMap =
                linkedMapOf<Double, LinkedHashMap<String, ArrayList<ProductVariation>>>()

            // Keys follow the order of details.sizes rather than the order of the variations.
            val sortedSizeMap = linkedMapOf<String, ArrayList<ProductVariation>>()

            // Order sizes based on product.getSizes() list
            details.sizes.forEach { size ->
                try {
                    // Matching is a case-insensitive equality test on the variation's size label.
                    sortedSizeMap[size] =
                        details.variations.filter { it.sizeLabel.equals(size.lowercase(Locale.US), ignoreCase = true) } as ArrayList<ProductVariation>
                } catch (e: Exception) {
                    // sizes that cannot be matched are skipped
                }
            }

            // When highestVariantPrice is null the map stays empty, so the view clears its rows
            // and adds none.
            details.highestVariantPrice?.let { lowestVariant ->
                sortedSizesPriceMap[lowestVariant.price] = sortedSizeMap
            }
            view.bindSizePriceMap(product = details, sizesPriceMap = sortedSizesPriceMap)
        }
    }

    private fun refreshView() {
        view.updateSizeChildren(
            selectedSize = selectedSize,
            selectedColor = selectedColor,
            prices = prices,
            inventory = inventory
        )
        // Through setSelectedSizeLabel this also makes the view clear its size-required prompt.
        sizeVariants?.let { updateSelectedSizeLabel(it) }
    }
}
