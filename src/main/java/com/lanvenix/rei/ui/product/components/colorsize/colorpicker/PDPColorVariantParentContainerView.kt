/*
 * Shows the color picker on screen as a vertical layout inflated from a fixed resource, with a
 * presenter built on itself that does the grouping and bookkeeping. Callers pass product,
 * selection and inventory through the public setters, and the presenter answers with view calls.
 * setColorPriceMap rebuilds one child section per price, and color taps in any section are
 * forwarded to colorSelectedCallback.
 */
package com.lanvenix.rei.ui.product.components.colorsize.colorpicker

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.valrivio.mobile.model.inventory.Inventory
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.model.product.ProductDetails
import com.lanvenix.rei.model.product.ProductVariation
import com.lanvenix.rei.util.visible as setVisible

class PDPColorVariantParentContainerView @JvmOverloads constructor(
    context: Context,
    attrSet: AttributeSet? = null,
) : LinearLayout(context, attrSet), ColorPickerView {

    /**
     * Created before the init block inflates the layout; the presenter only calls back into this
     * view once one of the setters runs.
     */
    private val presenter: ColorPickerContract = ColorPickerPresenter(this)

    /**
     * Read when a child reports a tap, not when the child is built, so assigning it after the
     * sections exist still takes effect.
     */
    var colorSelectedCallback: ((String, List<Double>) -> Unit)? = null

    init {
        orientation = VERTICAL

        LayoutInflater
            .from(context)
            .inflate(R.layout.pdp_color_variant_selection_container, this, true)
    }

    override fun showColors(
        selectedColror: String?,
        selectedSize: String?,
        prices: List<Double>,
        inventory: Map<String, Inventory>?,
    ) {
        val parentLayout = findViewById<LinearLayout>(ViewIds.colorContainer)

        // Only child section views get the update; any other view in the container is skipped.
        parentLayout.children.forEach { child ->
            if (child is PDPColorVariantChildContainerView) {
                child.updateCellSelection(selectedColror, selectedSize, prices, inventory)
            }
        }
    }

    override fun setTotalColorsText(numberString: String) {
        val total = findViewById<TextView>(ViewIds.lblTotalColors)
        total.text = numberString
    }

    override fun setTotalColorsVisible(visible: Boolean) {
        val total = findViewById<TextView>(ViewIds.lblTotalColors)
        // Passes the negation of the flag on, so the presenter's false is the case where colors
        // are present.
        total.setVisible(!visible)
    }

    override fun setSelectedColorName(colorDisplay: String) {
        val selectedColor = findViewById<TextView>(ViewIds.lblColorSelected)
        selectedColor.text = colorDisplay
    }

    override fun setColorPriceMap(product: ProductDetails, colorsPriceMap: Map<Double, Map<String, List<ProductVariation>>>) {
        val parentLayout = findViewById<LinearLayout>(ViewIds.colorContainer)
        // Removes the old sections first, so each call leaves one section per price key, in the
        // map's iteration order.
        parentLayout.removeAllViews()

        // Tells each section whether other price sections share the container.
        val hasMultiple = colorsPriceMap.size > 1

        colorsPriceMap.forEach { (price, colors) ->
            val child = PDPColorVariantChildContainerView(context, null, product).also {
                it.bindPrices(price, colors, hasMultiple)
                it.colorSelectedCallback = { color, selectedPrices ->
                    colorSelectedCallback?.invoke(color, selectedPrices)
                }
            }
            findViewById<LinearLayout>(ViewIds.colorContainer).addView(child)
        }

        // Garage products get the grey text color on the selected color label.
        if (product.isGarage) {
            findViewById<TextView>(ViewIds.lblColorSelected).setTextColor(ContextCompat.getColor(context, R.color.garage_grey_text_color))
        }
    }

    fun setProductVariants(product: ProductDetails, colorVariants: Map<String, List<ProductVariation>>) {
        presenter.setProductVariants(product, colorVariants)
    }

    /**
     * After setColorPriceMap this equals the number of price keys, so a single color always gives
     * one section.
     */
    val colorsSectionCount: Int get() = findViewById<LinearLayout>(ViewIds.colorContainer).childCount

    fun setSelectedColor(color: String?, size: String?, prices: List<Double>) {
        presenter.setSelectedColor(color, size, prices)
    }

    fun setInventory(filteredInventory: Map<String, Inventory>?) {
        presenter.setInventory(filteredInventory)
    }
}
