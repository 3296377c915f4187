/*
 * Shows one size option of a product as a tappable card and restyles it when the chosen color,
 * size or price set changes. bind stores a size key with its variations, labels the button and
 * wires a tap that reports the size and its distinct prices. updateSelection must come after bind,
 * since it returns early while no entry is stored. It works out backorder state and availability
 * from the stored variations and the product's full variation list, then picks the border, the dim
 * level and the overlay.
 */
package com.lanvenix.rei.ui.product.components.colorsize.sizepicker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.model.product.ProductDetails
import com.lanvenix.rei.model.product.ProductVariation
import com.lanvenix.rei.ui.util.SplashImageView
import com.lanvenix.rei.util.visible as setVisible

class PDPSizeCell(context: Context, val product: ProductDetails) : RelativeLayout(context) {
    /**
     * Gets the tapped size label and the entry's distinct prices; does nothing until a parent
     * assigns it.
     */
    var sizeSelectedCallback: ((String, List<Double>) -> Unit)? = null

    private var selectedBorder: Int = 0
    private var defaultBorder: Int = 0
    private var backorderSelectedBorder: Int = 0
    /**
     * Set by bind; before that updateSelection does nothing and the availability check looks for a
     * null size.
     */
    private var selectedSizeEntry: Map.Entry<String, List<ProductVariation>>? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.include_product_new_variation_size_cell, this, true)
        initBorders()
    }

    /**
     * First looks for any product variation with this cell's size and the given color. When prices
     * are given, it narrows that match by price: for a one-size entry only if its variations have
     * more than one distinct price, otherwise only if the color has any variations. For example,
     * with siblingPrices [20.0] and the only Red/M variation at 25.0, the narrowed check fails.
     * The fallbacks at the end override every price result.
     */
    private fun hasAvailableVariant(
        productVariations: List<ProductVariation>,
        selectedColor: String?,
        selectedSize: String?,
        siblingPrices: List<Double>,
        oneSizeEntry: Boolean
    ): Boolean {
        // The size comes from this cell's entry; selectedSize only feeds the one-size fallback.
        val size = selectedSizeEntry?.key
        var hasVariant = product.variations.any {
            it.sizeLabel == size && selectedColor == it.colorLabel
        }

        if (oneSizeEntry) {
            val bundlePrices = productVariations.map { it.price }
            if (bundlePrices.toSet().size > 1) {
                hasVariant = product.variations.any {
                    it.colorLabel == selectedColor && (siblingPrices.isEmpty() || siblingPrices.contains(it.price)) && it.sizeLabel == size
                }
            }
        } else {
            val variations = product.variations.filter { it.colorLabel == selectedColor }
            // If the color has no variations, the first size/color match, which is then false, is
            // kept.
            if (variations.isNotEmpty()) {
                hasVariant = variations.any {
                    (siblingPrices.isEmpty() || siblingPrices.contains(it.price)) && it.sizeLabel == size
                }
            }
        }
        // One-size products and products without a real color choice always count as available
        return hasVariant || ("one size".equals(selectedSize, true) || selectedColor == null || "none".equals(selectedColor,
            true))
    }

    private fun isSelectedBackorder(
        productVariations: List<ProductVariation>,
        selectedColor: String?,
        selectedSize: String?
    ): Boolean {
        // With a color, the first variation in this entry that matches it and the size decides,
        // and any size matches when selectedSize is null. If nothing matches, the result is false
        // and the size-only lookup is not tried. That lookup runs only when the color is null.
        return selectedColor?.let { color ->
            productVariations.firstOrNull { it.colorLabel == color && (it.sizeLabel == selectedSize || selectedSize == null) }?.isBackorder ?: false
        } ?: productVariations.firstOrNull { it.sizeLabel == selectedSize }?.isBackorder ?: false
    }

    private fun initBorders() {
        // Outlet (garage) products get their own selected border; the default and backorder
        // borders are shared.
        selectedBorder = if (product.isGarage) {
            R.drawable.color_picker_outlet_card_view_border_selected
        } else {
            R.drawable.color_picker_card_view_border_selected
        }
        defaultBorder = R.drawable.color_picker_card_view_border_default
        backorderSelectedBorder = R.drawable.color_picker_card_view_border_backorder_selected
    }

    fun bind(sizeMapEntry: Map.Entry<String, List<ProductVariation>>) {
        selectedSizeEntry = sizeMapEntry
        // An empty variation list leaves the cell unlabeled and without a tap handler, but the
        // entry is still stored.
        val variation = sizeMapEntry.value.firstOrNull() ?: return
        findViewById<TextView>(ViewIds.product_variant_btn).apply {
            text = variation.sizeLabel
            if (product.isGarage) {
                setTextColor(ContextCompat.getColor(context, R.color.garage_grey_text_color))
            }
            setOnClickListener(SizeClickListener(variation, this@PDPSizeCell, sizeMapEntry))
        }
    }

    fun updateSelection(
        bundleColor: String?,
        bundleSize: String?,
        desiredPrices: List<Double>,
        oneSizeEntry: Boolean,
        onSelected: ((View) -> Unit)?
    ) {
        val productVariations = selectedSizeEntry?.value ?: return

        val isBackorder = isSelectedBackorder(productVariations, bundleColor, bundleSize)
        findViewById<ImageView>(ViewIds.product_variant_backorder_indicator).setVisible(isBackorder)

        val available = hasAvailableVariant(
            productVariations = productVariations,
            selectedColor = bundleColor,
            selectedSize = bundleSize,
            siblingPrices = desiredPrices,
            oneSizeEntry = oneSizeEntry
        )
        val sizeLabel = productVariations.firstOrNull()?.sizeLabel
        if (sizeLabel != null) {
            // The cell counts as selected only when the bundle size equals this label and the
            // combination is available, so an unavailable size never gets a selected border.
            val selected = bundleSize == sizeLabel && available

            findViewById<CardView>(ViewIds.product_variant_card).setBackgroundResource(
                if (selected) {
                    if (isBackorder) backorderSelectedBorder else selectedBorder
                } else {
                    defaultBorder
                }
            )

            if (selected) {
                onSelected?.invoke(this@PDPSizeCell)
            }
        }

        // Unavailable cells stay tappable; they are only dimmed to 70% and covered by the overlay
        // image.
        findViewById<TextView>(ViewIds.product_variant_btn).alpha = if (available) 1f else 0.7f
        findViewById<SplashImageView>(ViewIds.imgEnabled).setVisible(!available)
    }

    private class SizeClickListener(
        val productVariation: ProductVariation,
        val cell: PDPSizeCell,
        val sizeMapEntry: Map.Entry<String, List<ProductVariation>>
    ) : View.OnClickListener {
        override fun onClick(view: View?) {
            // Duplicates are removed, e.g. prices 20.0, 20.0, 25.0 become [20.0, 25.0].
            val siblingPrices = sizeMapEntry.value.map { it.price }.toSet().toList()
            cell.sizeSelectedCallback?.invoke(productVariation.sizeLabel, siblingPrices)
        }
    }
}
