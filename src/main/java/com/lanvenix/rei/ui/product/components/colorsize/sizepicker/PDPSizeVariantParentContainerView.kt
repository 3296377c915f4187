/*
 * Implements the size picker's screen side as a vertical LinearLayout that inflates its own layout
 * and hands all grouping and selection logic to a SizePickerPresenterImpl built around itself.
 * Public calls such as bindProductVariants, updateSelection and setInventory go to the presenter,
 * which answers through the SizePickerView overrides below. Those overrides rebuild the price
 * rows, push selection and inventory into them, and set the labels. Each row is a
 * PDPSizeVariantChildContainerView inside sizeContainer, and a size picked in any row is passed on
 * through sizeSelectedCallback.
 */
package com.lanvenix.rei.ui.product.components.colorsize.sizepicker

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat

import com.valrivio.mobile.model.inventory.Inventory
import com.lanvenix.rei.R
import com.lanvenix.rei.analytics.AnalyticsTracker
import com.lanvenix.rei.model.product.ProductDetails
import com.lanvenix.rei.model.product.ProductVariation
import com.lanvenix.rei.util.setVisible
import com.lanvenix.rei.util.visible as setVisible

class PDPSizeVariantParentContainerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs),
    SizePickerView {

    /**
     * Built in a property initializer, so it exists before the init block inflates the layout. The
     * presenter must not call back into this view until construction has finished, because
     * findViewById would find nothing before inflation.
     */
    private val presenter: SizePickerPresenter = SizePickerPresenterImpl(this)

    /**
     * Rows created in bindSizePriceMap forward their picks here, and a null value drops them.
     */
    var sizeSelectedCallback: ((size: String, prices: List<Double>) -> Unit)? = null
    /**
     * Fired by a tap on lblSizeChart. While it is null, the tap does nothing.
     */
    var sizeChartSelectedCallback: (() -> Unit)? = null

    init {

        orientation = VERTICAL

        // attachToRoot is true, so the inflated views become direct children of this layout. Every
        // later findViewById depends on this inflation.
        LayoutInflater.from(context).inflate(R.layout.pdp_price_variant_selection_container, this, true)

        findViewById<TextView>(R.id.lblSizeChart).setOnClickListener {
            sizeChartSelectedCallback?.invoke()
        }
    }

    /**
     * The presenter calls bindSizePriceMap, setTotalSizesLabel and setSizeChartVisible back on
     * this view during this call.
     */
    fun bindProductVariants(product: ProductDetails, sizeVariants: Map<String, List<ProductVariation>>) {
        presenter.bindProduct(product, sizeVariants)
    }

    /**
     * Counts the price rows added by the last bindSizePriceMap, one per price key, and is 0 before
     * any binding.
     */
    fun getSizesSectionCount(): Int {
        return findViewById<LinearLayout>(R.id.sizeContainer).childCount
    }

    /**
     * The presenter stores these values, pushes them to every row and then resets the
     * selected-size label.
     */
    fun updateSelection(size: String?, color: String?, prices: List<Double>) {
        presenter.setSelection(size, color, prices)
    }

    fun showSizeRequired(required:Boolean) {

        // add or remove size required label
        val labelSizeRequired = findViewById<TextView>(R.id.lblSelectSizeRequired)
        setVisible(labelSizeRequired, required)

        // highlight size container if size not selected
        val container =  findViewById<RelativeLayout>(R.id.sizeSelectionContainer)
        // The colour is applied right away. When required is true, the animation below fades it
        // back.
        container.setBackgroundColor(ContextCompat.getColor(context, if (required) R.color.variation_require_color else R.color.white_transparent))

        // animate size required
        if (required) {

            // The size noun is placed into the please_select_a format string, and it is "Size"
            // when the product has no sizeLabel.
            val caps = String.format(context.getString(R.string.please_select_a), presenter.getSizeLabel())

            AnalyticsTracker.trackAddToCart(caps);

            labelSizeRequired.text = caps

            // flash fill & fade
            val colorFrom = ContextCompat.getColor(context, R.color.variation_require_color)
            val colorTo = ContextCompat.getColor(context, R.color.white_transparent)
            // The "backgroundColor" property is driven through setBackgroundColor, and
            // ArgbEvaluator blends each colour channel. With the delays below, the highlight holds
            // for 2000 ms and then fades over 3000 ms, 5 s in all.
            val colorAnimation = ObjectAnimator.ofObject(container, "backgroundColor", ArgbEvaluator(), colorFrom, colorTo)
            colorAnimation.duration = 3000 // milliseconds
            colorAnimation.startDelay = 2000
            colorAnimation.start()
        }
    }

    /**
     * A null map is accepted and passed to each row as it is.
     */
    fun setInventory(inventory: Map<String, Inventory?>?) {
        presenter.setInventory(inventory)
    }

    override fun updateSizeChildren(
        selectedSize: String?,
        selectedColor: String?,
        prices: List<Double>,
        inventory: Map<String, Inventory?>?
    ) {
        // Only PDPSizeVariantChildContainerView children get the update, and any other child is
        // skipped.
        val container = findViewById<LinearLayout>(R.id.sizeContainer)
        for (idx in 0 until container.childCount) {
            val child = container.getChildAt(idx)
            if (child is PDPSizeVariantChildContainerView) {
                child.dataChanged(selectedSize, selectedColor, prices, inventory)
            }
        }
    }

    override fun setSizeChartVisible(visible: Boolean) {
        setVisible(findViewById<TextView>(R.id.lblSizeChart), visible)
    }

    override fun setTotalSizesLabel(sizeCount: Int, message: String) {
        findViewById<TextView>(R.id.lblTotalSizes).text = message
        // Hidden when the count is 0, for example when the variant map is empty.
        setVisible(findViewById<TextView>(R.id.lblTotalSizes), sizeCount > 0)
    }

    override fun setSelectedSizeLabel(colorName: String) {
        val label = findViewById<TextView>(R.id.lblSizeSelected)
        label.text = colorName
        // Every selection refresh comes through here, so each one also clears the required prompt
        // and the highlight.
        showSizeRequired(false)
    }

    override fun bindSizePriceMap(
        product: ProductDetails,
        sizesPriceMap: Map<Double, Map<String, ArrayList<ProductVariation>>>
    ) {

        // Clears the old rows so that binding again does not add a second set.
        findViewById<LinearLayout>(R.id.sizeContainer).removeAllViews()

        for (entry in sizesPriceMap.entries.iterator()) {
            val sizePriceView = PDPSizeVariantChildContainerView(context, null, product)
            val price = entry.key
            val map = entry.value
            // Has the same value on every pass: true when the map holds more than one price.
            val multipleVariations = sizesPriceMap.keys.size > 1
            sizePriceView.bindPriceAndSizes(price, map, multipleVariations)
            sizePriceView.sizeSelectedCallback = { size, prices ->
                sizeSelectedCallback?.invoke(size, prices)
            }
            findViewById<LinearLayout>(R.id.sizeContainer).addView(sizePriceView)
        }

        // The garage colours are only ever set here and are never reset for products that are not
        // garage products.
        if (product.isGarage) {
            findViewById<TextView>(R.id.lblSizeSelected).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.garage_grey_text_color
                )
            )

            findViewById<TextView>(R.id.lblSizeChart).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.garage_blue
                )
            )
        }
    }

}
