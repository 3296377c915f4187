/*
 * Renders one color option on the product page as a thumbnail, a striped swatch, or a product
 * color image, and restyles it whenever the selected color or size changes. bind stores the
 * color's variations and wires a click listener that reports the color label and the distinct
 * prices through colorSelected. applySelectionState later reads those stored variations to choose
 * the border, padding, backorder badge and dimming. bind must run before applySelectionState,
 * which does nothing while no entry is stored. The border drawables are chosen once at
 * construction from product.
 */
package com.lanvenix.rei.ui.product.components.colorsize.colorpicker

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.valrivio.mobile.model.inventory.Inventory
import com.lanvenix.rei.CacheKeys
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.model.product.ProductDetails
import com.lanvenix.rei.model.product.ProductImage
import com.lanvenix.rei.model.product.ProductVariation
import com.lanvenix.rei.ui.util.SplashImageView
import com.lanvenix.rei.util.AndroidUtil
import com.lanvenix.rei.util.setVisible
import com.lanvenix.rei.util.visible as setVisible
import com.lanvenix.rei.util.uuidImageUrl

open class PDPColorCell @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    var product: ProductDetails? = null
) : RelativeLayout(context, attrs) {
    /**
     * Invoked on click with the first variation's color label and the distinct prices of this
     * color's variations.
     */
    var colorSelected: ((String, List<Double>) -> Unit)? = null
    protected var mBackgroundColorEnabled = 0
    protected var mBackgroundDisabled = 0
    private var backorderSelectedBackground = 0
    /**
     * product is a constructor property, so it is already set when initBorders reads it here;
     * assigning product later does not change the chosen borders.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.pdp_variation_color_cell, this, true)
        initBorders()
    }

    /**
     * Picks one of three looks. When swatches are shown and the product is not garage, it uses a
     * swatch image, else the media's swatch colors. In every other case it uses the color image.
     */
    private fun updateSwatches(details: ProductDetails?, color: Map.Entry<String, List<ProductVariation>>) {
        if (details == null)  return
        if (details.isShowSwatches) {
            if (!details.isGarage) {
                // First check if there is a swatch image for this color cell
                val swatch = details.media.firstOrNull {
                    // A swatch image matches on the media color label equal to the entry key and
                    // the exact type text "Swatch Image".
                    it.color?.label == color .key && it.type == "Swatch Image"
                }

                if (swatch != null) {
                    // Loaded at size "60"; a null mediaUuid gives Glide a null model, which shows
                    // the fallback drawable.
                    Glide.with(context)
                        .load(swatch.mediaUuid?.let {
                            uuidImageUrl(
                                it,
                                "60"
                            )
                        })
                        .placeholder(R.drawable.ic_photo_loading)
                        .error(R.drawable.photo_unavailable)
                        .fallback(R.drawable.photo_unavailable)
                        .centerCrop()
                        .signature(CacheKeys.dailyCacheKey())
                        .into(findViewById<View>(ViewIds.product_variant_thumbnail) as ImageView)
                    return
                }

                val media = details.media.firstOrNull { it ->
                    it.color?.label == color.key
                }

                val swatchColors = media?.swatchColors
                val swatchView = findViewById<LinearLayout>(ViewIds.swatchColorsContainer)
                // The stripe container is shown only for a non-empty list; an empty list hides it,
                // and the loop below then adds nothing, so no thumbnail is loaded either.
                setVisible(swatchView, !swatchColors.isNullOrEmpty())

                val swatchLayout =
                    findViewById<LinearLayout>(ViewIds.swatchColorsContainer)
                // Stripes from an earlier bind are cleared so rebinding a recycled cell does not
                // stack them.
                swatchLayout.removeAllViews()

                if (swatchColors == null)  {
                    loadColorImage(details, color)
                    return
                }

                for (hex in swatchColors) {
                    // Every stripe has weight 1, so three colors each take a third of the
                    // container's width.
                    val param = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        1.0f
                    )
                    val view = View(context)
                    view.layoutParams = param
                    // parseColor throws IllegalArgumentException for a string it cannot read, such
                    // as one without a leading '#'.
                    view.setBackgroundColor(android.graphics.Color.parseColor(hex))
                    val swatchLayout1 =
                        findViewById<LinearLayout>(ViewIds.swatchColorsContainer)
                    swatchLayout1.addView(view)
                }
            } else {
                loadColorImage(details, color)
            }
        } else {
            loadColorImage(details, color)
        }
    }

    private var selectedColorEntry: Map.Entry<String, List<ProductVariation>>? = null

    /**
     * Enables the cell when no size is selected, or when one of its variations has that size and a
     * color label equal to this cell's own entry key.
     */
    private fun hasMatchingVariation(variations: List<ProductVariation>, size: String?): Boolean {
        val selectedColor = selectedColorEntry?.key ?: ""
        return  variations.any {
            it.sizeLabel == size && it.colorLabel == selectedColor
        } || size == null
    }

    /**
     * The label comes from the first variation, not the map key. The image is requested at the
     * pattern_btn_min_height pixel size.
     */
    private fun loadColorImage(details: ProductDetails, color: Map.Entry<String, List<ProductVariation>>) {
        val colorLabel = color.value.firstOrNull()?.colorLabel
        val colorImage = details.getColorImage(colorLabel)
        val size = resources.getDimensionPixelSize(R.dimen.pattern_btn_min_height)

        // When the product has no image for the label, the URL is built from a fixed UUID at the
        // same size.
        val imageUrl = if (colorImage != null) colorImage.getImageUrl(
            ProductImage.ImageVariant.REFERENCE,
            size
        ) else uuidImageUrl(
            "00000000-0000-0000-0000-000000000000",
            size.toString()
        )

        Glide.with(context)
            .load(imageUrl)
            .placeholder(R.drawable.ic_photo_loading)
            .error(R.drawable.photo_unavailable)
            .fallback(R.drawable.photo_unavailable)
            .signature(CacheKeys.dailyCacheKey())
            .centerInside()
            .into(findViewById<View>(ViewIds.product_variant_thumbnail) as ImageView)
    }

    /**
     * With a color, the first variation of that color whose size matches counts, and any size
     * counts when size is null. Without a color, the first variation with an equal size label
     * counts. No match returns false.
     */
    private fun isBackorder(variations: List<ProductVariation>, color: String?, size: String?): Boolean {
        val variation = if (color != null) {
            variations.firstOrNull { it.colorLabel == color && (it.sizeLabel == size || size == null) }
        } else variations.firstOrNull { it.sizeLabel == size }
        return variation?.isBackorder ?: false
    }

    private fun initBorders() {
        mBackgroundColorEnabled = if (product != null && product!!.isGarage) {
            R.drawable.color_picker_outlet_card_view_border_selected
        } else R.drawable.color_picker_card_view_border_selected

        mBackgroundDisabled = R.drawable.color_picker_card_view_border_default
        backorderSelectedBackground = R.drawable.color_picker_card_view_border_backorder_selected
    }

    /**
     * Stores the entry for applySelectionState and hasMatchingVariation. An entry with no
     * variations gets no click listener but still updates its swatches.
     */
    fun bind(colorMapEntry: Map.Entry<String, List<ProductVariation>>) {
        selectedColorEntry = colorMapEntry
        val colorVariation = colorMapEntry.value.firstOrNull()

        colorVariation?.let { variation ->
            // Distinct prices of this color's variations
            val prices = colorMapEntry.value.map { it.price }.toSet().toList()

            findViewById<View>(ViewIds.colorCellContainer).setOnClickListener(
                ColorClickListener(variation, prices, this, colorMapEntry)
            )
        }

        updateSwatches(product, colorMapEntry)
    }

    /**
     * Forwards the first variation's color label and the precomputed distinct prices only when a
     * colorSelected callback is set.
     */
    private class ColorClickListener (
        private val variation: ProductVariation,
        private val list: List<Double>,
        private val cell: PDPColorCell,
        entry: Map.Entry<String, List<ProductVariation>>
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (cell.colorSelected != null) {
                cell.colorSelected!!.invoke(variation.colorLabel!!, list)
            }
        }
    }

    /**
     * Also sets the alpha, backorder badge and selection border for this cell, and runs onSelected
     * with this view when the cell ends up selected.
     */
    fun applySelectionState(
        selectedColor: String?,
        selectedSize: String?,
        prices: List<Double>,
        inventory: Map<String, Inventory>?,
        onSelected: ((View) -> Unit)?
    ) {
        val variations = selectedColorEntry?.value ?: return
        val isBackorder: Boolean = isBackorder(variations, selectedColor, selectedSize)

        val backorderImg = findViewById<ImageView>(ViewIds.product_variant_backorder_indicator)
        setVisible(backorderImg, isBackorder)

        // Border and padding are updated only when the first variation has a color label; the
        // dimming below runs regardless.
        variations.firstOrNull()?.colorLabel?.let { thisColor ->
            val doppelgängers: Boolean =
                if (prices.isNotEmpty())
                    // With prices [49.99] and variations priced 49.99 and 59.99 this is true. An
                    // empty prices list never excludes a cell.
                    variations.any { prices.contains(it.price) }
                else
                    true

            val currentProductSelected = selectedColor == thisColor
            // With no selected size, this check passes.
            val sizeSelected = selectedSize?.let { size ->
                variations.any { it.sizeLabel == size }
            } ?: true

            // Example: selectedColor "Red", this cell's first label "Red", size "M" present among
            // its variations and a matching price gives a selected cell. Without a backorder it
            // gets the enabled border and 8dp padding.
            val isSelectedCell = doppelgängers && currentProductSelected && sizeSelected

            val background = if (isSelectedCell) {
                if (isBackorder) backorderSelectedBackground else mBackgroundColorEnabled
            } else
                mBackgroundDisabled

            findViewById<CardView>(ViewIds.cardView).setBackgroundResource(background)

            // Selected cells get a wider padding
            val paddingInPixels = AndroidUtil.dipToPx(context, if (isSelectedCell) 8 else 6)
            val paddingLayout =
                findViewById<FrameLayout>(ViewIds.product_variant_frame)
            paddingLayout.setPadding(
                paddingInPixels,
                paddingInPixels,
                paddingInPixels,
                paddingInPixels
            )
            if (isSelectedCell) {
                onSelected?.invoke(this)
            }
        }

        val isEnabled = hasMatchingVariation(variations, selectedSize)
        // A cell without a matching variation for the selected size keeps its content but is drawn
        // at 70% opacity.
        val alpha = if (isEnabled) 1f else 0.7f

        val imgEnabled = findViewById<ImageView>(ViewIds.product_variant_thumbnail)
        imgEnabled.alpha = alpha

        val swatchLayout = findViewById<LinearLayout>(ViewIds.swatchColorsContainer)
        swatchLayout.alpha = alpha

        val imgDisabled = findViewById<SplashImageView>(ViewIds.imgEnabled)
        // This SplashImageView is shown only while the cell is not enabled.
        setVisible(imgDisabled, !isEnabled)
    }

    /**
     * Looked up on every access rather than cached.
     */
    val cardView: CardView
        get() = findViewById(ViewIds.cardView)
}
