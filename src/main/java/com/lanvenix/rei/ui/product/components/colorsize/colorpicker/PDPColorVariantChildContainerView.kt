/*
 * Builds the color selection section of a product page: a price row and a row of PDPColorCell
 * views, one per color-map entry. bindPrices shows or hides the price row, formats the price with
 * markdown styling, then rebuilds every cell and forwards each cell's clicks to
 * colorSelectedCallback. updateCellSelection then walks the cells to restyle them and scrolls a
 * newly selected cell into view. Call bindPrices before updateCellSelection, since there are no
 * cells until bindColors has run.
 */
package com.lanvenix.rei.ui.product.components.colorsize.colorpicker

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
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
import com.lanvenix.rei.ui.util.view.ColorPickerContainerView
import com.lanvenix.rei.util.StringUtils
import com.lanvenix.rei.util.setVisible

class PDPColorVariantChildContainerView(
    context: Context,
    attrs: AttributeSet? = null,
    val product: ProductDetails
) : LinearLayout(context, attrs) {

    var colorSelectedCallback: ((String, List<Double>) -> Unit)? = null
    private var primaryTextColor = 0
    private var saleColor = 0

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.pdp_color_variant_selection_view, this, true)

        // Garage products use their own primary and sale text colors; both are resolved once here.
        primaryTextColor = ContextCompat.getColor(
            context,
            if (product.isGarage) R.color.garage_grey_5 else R.color.text_primary
        )
        saleColor = ContextCompat.getColor(
            context,
            if (product.isGarage) R.color.garage_blue else R.color.sale_price
        )
    }

    /**
     * All previous cells are removed first, so calling it again replaces the row rather than
     * appending to it.
     */
    private fun bindColors(map: Map<String, List<ProductVariation>>) {
        findViewById<ColorPickerContainerView>(ViewIds.productVariantColorCells).removeAllViews()
        for (entry in map.entries) {
            with(PDPColorCell(context, null, product)) {
                bind(entry)
                // The callback is read at click time, so colorSelectedCallback may be assigned
                // after the cells are bound.
                colorSelected = { color, prices -> this@PDPColorVariantChildContainerView.colorSelectedCallback?.invoke(color, prices) }
                this@PDPColorVariantChildContainerView.findViewById<ColorPickerContainerView>(ViewIds.productVariantColorCells).addView(this)
            }
        }
    }

    private fun updatePrice(price: Double, map: Map<String, List<ProductVariation>>) {
        // The compare price comes from the first variation of the first color; an empty map or a
        // null value gives 0.0.
        val comparePrice = map.entries.firstOrNull()?.value?.firstOrNull()?.comparePrice ?: 0.0
        val range = PriceRange(price, price, comparePrice)
        findViewById<TextView>(ViewIds.lblPrice).text = StringUtils.CURRENCY_FORMAT.format(price)
        val descriptionText = findViewById<TextView>(ViewIds.lblDescription)
        setVisible(descriptionText, range.isMarkedDown)
        // When marked down, the label reads, for example, "You save 20%*" and the price takes the
        // sale color; otherwise the price reverts to the primary color.
        if (range.isMarkedDown) {
            descriptionText.text = "You save " + range.percentSavingsFrom + "%*"
            findViewById<TextView>(ViewIds.lblPrice).setTextColor(saleColor)
        } else {
            findViewById<TextView>(ViewIds.lblPrice).setTextColor(primaryTextColor)
        }
    }

    /**
     * The price is formatted and the cells are rebuilt even when visible is false; only the price
     * row is hidden.
     */
    fun bindPrices(price: Double, colorMap: Map<String, List<ProductVariation>>, visible: Boolean) {
        val priceContainer = findViewById<LinearLayout>(ViewIds.priceContainer)
        setVisible(priceContainer, visible)

        updatePrice(price, colorMap)
        bindColors(colorMap)
    }

    fun updateCellSelection(selectedColor: String?, selectedSize: String?, prices: List<Double>, inventory: Map<String, Inventory>?) {
        val container = findViewById<ColorPickerContainerView>(ViewIds.productVariantColorCells)
        // Children that are not PDPColorCell are skipped.
        for (i in 0 until container.childCount) {
            val cell = container.getChildAt(i)
            if (cell is PDPColorCell) {
                // Scroll the selected cell into view when it is not visible
                cell.applySelectionState(selectedColor, selectedSize, prices, inventory) { view -> val scrollView = findViewById<HorizontalScrollView>(ViewIds.product_variant_scroll_view)
                    // getHitRect fills the scroll view's bounds in its parent's coordinates;
                    // getLocalVisibleRect then overwrites the rect and returns false when the cell
                    // is fully hidden.
                    val scrollBounds = Rect()
                    scrollView.getHitRect(scrollBounds)
                    // The scroll target is the cell's left edge within the scroll view's content.
                    // The scroll runs only when no part of the cell is visible.
                    if (!view.getLocalVisibleRect(scrollBounds)) ObjectAnimator.ofInt(scrollView, "scrollX",
                        Rect(0, 0, view.width, view.height).also { scrollView.offsetDescendantRectToMyCoords(view, it) }.left)
                        .setDuration(500)
                        .start()
                }
            }
        }
    }
}
