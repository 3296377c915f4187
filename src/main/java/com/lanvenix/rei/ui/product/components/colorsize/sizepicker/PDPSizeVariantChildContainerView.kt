/*
 * Shows a product's price and a horizontal row of size cells, and keeps each cell's highlight in
 * step with the current color, size and prices. bindPriceAndSizes sets up the price line and
 * rebuilds one PDPSizeCell per size entry, passing their taps on through sizeSelectedCallback.
 * dataChanged must come after it, because it only updates cells already added. When a cell reports
 * itself selected, the row scrolls to show it.
 */
package com.lanvenix.rei.ui.product.components.colorsize.sizepicker

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.valrivio.mobile.model.inventory.Inventory
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.model.PriceRange
import com.lanvenix.rei.model.product.ProductDetails
import com.lanvenix.rei.model.product.ProductVariation
import com.lanvenix.rei.util.StringUtils
import com.lanvenix.rei.util.visible as isVisible
import com.lanvenix.rei.util.visible as setVisible

class PDPSizeVariantChildContainerView(context: Context, attrs: AttributeSet? = null, val product: ProductDetails) : LinearLayout(context,
    attrs) {
    var sizeSelectedCallback: ((String, List<Double>) -> Unit)? = null
    /**
     * Resolved once in init; outlet (garage) products use their own grey and blue instead of the
     * primary and sale colors.
     */
    private var defaultPriceColor: Int = 0
    private var highlightPriceColor: Int = 0

    init {
        orientation = VERTICAL

        LayoutInflater.from(context).inflate(R.layout.pdp_size_variant_selection_view, this, true)

        defaultPriceColor =
            if (product.isGarage) ContextCompat.getColor(context, R.color.garage_grey_5) else ContextCompat.getColor(context,
                R.color.text_primary)
        highlightPriceColor =
            if (product.isGarage) ContextCompat.getColor(context, R.color.garage_blue) else ContextCompat.getColor(context,
                R.color.sale_price)
    }

    /**
     * Clears the old cells first so that rebinding does not stack duplicates. The forwarding
     * lambda reads the container's callback at tap time, so it can be assigned after binding.
     */
    private fun bindSizes(sizeMap: Map<String, ArrayList<ProductVariation>>) {
        findViewById<LinearLayout>(ViewIds.productVariantSizeCells).removeAllViews()
        sizeMap.entries.forEach {
            val cell = PDPSizeCell(context, product)
            cell.bind(it)
            cell.sizeSelectedCallback = { size, prices -> sizeSelectedCallback?.invoke(size, prices) }
            findViewById<LinearLayout>(ViewIds.productVariantSizeCells).addView(cell)
        }
    }

    private fun scrollToVisible(view: View) {
        val rect = Rect()
        val scrollView = findViewById<HorizontalScrollView>(ViewIds.productVariantSizeScroll).also {
            it.getHitRect(rect)
        }
        // Scrolls only when no part of the cell is visible, animating to the cell's left edge over
        // 500 ms.
        if (!view.getLocalVisibleRect(rect)) {
            ObjectAnimator.ofInt(scrollView, "scrollX", view.left).setDuration(500).start()
        }
    }

    private fun updatePriceLabel(
        price: Double,
        sizeVariationMap: Map<String, ArrayList<ProductVariation>>
    ) {
        // The compare price comes from the first variation of the first size only, and is 0.0 when
        // the map is empty.
        val comparePrice = sizeVariationMap.entries.firstOrNull()?.value?.firstOrNull()?.comparePrice ?: 0.0
        val priceRage = PriceRange(price, price, comparePrice)
        val priceLabel = findViewById<TextView>(ViewIds.lblPrice)
        priceLabel.text = StringUtils.CURRENCY_FORMAT.format(price)

        // The savings text and sale color appear only when the range counts as marked down.
        val savingsLabel = findViewById<TextView>(ViewIds.lblDescription).also { it.setVisible(priceRage.isMarkedDown()) }
        if (priceRage.isMarkedDown()) {
            savingsLabel.text = "You save ${priceRage.percentSavingsFrom}%*"
            priceLabel.setTextColor(highlightPriceColor)
        } else {
            priceLabel.setTextColor(defaultPriceColor)
        }
    }

    fun bindPriceAndSizes(
        price: Double,
        sizeMap: Map<String, ArrayList<ProductVariation>>,
        sizeRequired: Boolean
    ) {
        // Hidden unless a size is required; dataChanged later reads this visibility as the cells'
        // one-size flag.
        findViewById<LinearLayout>(ViewIds.priceContainer).setVisible(sizeRequired)
        updatePriceLabel(price, sizeMap)
        bindSizes(sizeMap)
    }

    fun dataChanged(colorLabel: String?, currentSizeSelected: String?, prices: List<Double>, inventories: Map<String, Inventory?>?) {
        for (i in 0 until findViewById<LinearLayout>(ViewIds.productVariantSizeCells).childCount) {
            val child = findViewById<LinearLayout>(ViewIds.productVariantSizeCells).getChildAt(i)
            if (child is PDPSizeCell) {
                // Every cell is checked again on each change; children that are not cells are
                // skipped.
                child.updateSelection(colorLabel, currentSizeSelected, prices, findViewById<LinearLayout>(ViewIds.priceContainer).isVisible(), { scrollToVisible(it) })
            }
        }
    }
}
