/*
 * Shows one bundle item as a card with thumbnail, brand, name, rating, review count and price, and
 * reports a tap on the card to a callback with the bound item. bind fills the fields and passes
 * the price data to bindPriceRange, which picks the text colour and decides which price and
 * savings views are visible. bind can be called again on the same view, but a null thumbnail URL
 * or price range leaves those views as they were.
 */
package com.lanvenix.rei.ui.product.components.bundles

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.lanvenix.rei.CacheKeys
import com.lanvenix.rei.R
import com.lanvenix.rei.model.PriceRange
import com.lanvenix.rei.model.bundle.BundleItemUIObject
import com.lanvenix.rei.util.StringUtils
import com.lanvenix.rei.util.strikethrough as setStrikethrough
import com.lanvenix.rei.util.visible as setVisible
import kotlinx.android.synthetic.main.bundle_item_view.view.*
import java.util.Locale

class BundleItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.bundle_item_view, this, true)
    }

    private fun bindPriceRange(priceRange: PriceRange) {
        // One price is shown when both ends match: for 20 to 30 the min, divider and max views all
        // appear, for 20 to 20 only the min view.
        val pricesAreRanges = priceRange.fromPrice != priceRange.toPrice

        val priceTextViewColor = when (priceRange.isMarkedDown) {
            true -> ContextCompat.getColor(context, R.color.sale_price)
            false -> ContextCompat.getColor(context, R.color.cdr_color_text_primary)
        }
        priceMinView.setTextColor(priceTextViewColor)
        priceMaxView.setTextColor(priceTextViewColor)
        priceDividerView.setTextColor(priceTextViewColor)

        priceMinView.text = StringUtils.CURRENCY_FORMAT.format(priceRange.fromPrice)
        priceMaxView.text = StringUtils.CURRENCY_FORMAT.format(priceRange.toPrice)
        priceOriginalView.text = StringUtils.CURRENCY_FORMAT.format(priceRange.originalPrice)
        priceOriginalView.setStrikethrough(true)

        priceDividerView.setVisible(pricesAreRanges)
        priceMaxView.setVisible(pricesAreRanges)
        priceOriginalView.setVisible(priceRange.isMarkedDown)
        savingsLayoutView.setVisible(priceRange.isMarkedDown)

        // Savings text is written only when marked down; otherwise the old text stays, but
        // savingsLayoutView is hidden.
        if (priceRange.isMarkedDown) {
            val savingsFrom = priceRange.percentSavingsFrom
            val savingsTo = priceRange.percentSavingsTo

            // The two percentages are ordered so the smaller comes first: from 40 and to 25 shows
            // "25%" to "40%".
            val savingsMin = if (savingsFrom < savingsTo) savingsFrom else savingsTo
            val savingsMax = if (savingsFrom < savingsTo) savingsTo else savingsFrom

            val savingsAreRanges = (savingsFrom != savingsTo)
            savingsMinView.text = "${savingsMin}%"
            savingsMaxView.text = "${savingsMax}%"
            savingsDividerView.setVisible(savingsAreRanges)
            savingsMaxView.setVisible(savingsAreRanges)
        }
    }

    fun bind(bundleUIObject: BundleItemUIObject, selectedCallback: (BundleItemUIObject) -> Unit) {

        // Glide is called only when a URL is present. The signature from CacheKeys.dailyCacheKey()
        // becomes part of Glide's cache key, so a changed value makes Glide load the image again
        // rather than reuse the cached copy.
        bundleUIObject.thumbnailUrl?.let { thumbnailUrl ->
            Glide.with(context)
                    .load(thumbnailUrl)
                    .placeholder(R.drawable.ic_photo_loading)
                    .error(R.drawable.ic_photo_coming_soon)
                    .fallback(R.drawable.ic_photo_coming_soon)
                    .fitCenter()
                    .signature(CacheKeys.dailyCacheKey())
                    .into(thumbnailView)
        }

        brandView.text = bundleUIObject.brandName
        nameView.text = bundleUIObject.productName

        ratingView.apply {
            applyCurrentColorScheme()
            rating = bundleUIObject.rating.toFloat()
        }

        // Locale.US fixes the digit format, so 12 reviews show as "(12)".
        reviewCountView.text = String.format(Locale.US, "(%d)", bundleUIObject.numOfReview)

        bundleUIObject.priceRange?.let { priceRange ->
            bindPriceRange(priceRange)
        }

        itemLayout.setOnClickListener { selectedCallback(bundleUIObject) }
    }
}
