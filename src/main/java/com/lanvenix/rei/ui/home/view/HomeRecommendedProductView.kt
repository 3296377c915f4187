/*
 * Renders one recommended item as a clickable card. The inflated layout is filled first with
 * brand, name, rating, review count and image, then with prices and savings, and last a spoken
 * description is built. That description reads text the price step already wrote into the views,
 * so bindPrices must run before bindContentDescription. Prices come from the item's sale range
 * when it has one, or else from the product's own range, converted from cents to dollars. Child
 * focus is blocked, so the card is a single focus and accessibility target.
 */
package com.lanvenix.rei.ui.home.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.torvoria.Range
import com.lanvenix.rei.CacheKeys
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.model.PriceRange
import com.lanvenix.rei.ui.util.view.PatternRatingBar
import com.lanvenix.rei.util.RecommendationUtils
import com.lanvenix.rei.util.RecommendationUtils.RecommendedItem
import com.lanvenix.rei.util.StringUtils
import com.lanvenix.rei.util.strikethrough as setStrikethrough
import androidx.core.view.isVisible as visible

import unnamed.buildUrl

/**
 * The card is only built from code with an item, so it has no constructor that XML inflation could
 * use.
 */
@SuppressLint("ViewConstructor")
class HomeRecommendedProductView(context: Context, private val recommendation: RecommendedItem) :
    CardView(context) {

    init {
        inflate(context, R.layout.view_home_recommended_product, this)
        val outValue = TypedValue()
        // Resolves the theme's selectable background to a resource id and uses it as the
        // foreground, so pressed feedback is drawn over the card's content.
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        foreground = resources.getDrawable(outValue.resourceId, context.theme)
        // Children can't take focus, so keyboard and accessibility focus land on the card, whose
        // description speaks for all of them.
        descendantFocusability = FOCUS_BLOCK_DESCENDANTS
        isFocusable = true
        bindProductInfo()
        bindPrices()
        bindContentDescription()
        setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                clickListener?.invoke(recommendation)
            }
        })
    }

    private fun bindContentDescription() {
        val product = recommendation.product
        // Uses the same price source and cents-to-dollars conversion as bindPrices, e.g. 1999
        // cents becomes 19.99.
        val salableObject: Range = if (recommendation.hasSalePrice()) {
            recommendation.salePriceRange
        } else {
            product.priceRangeCents
        }

        val priceRangeDollars =
            PriceRange(
                salableObject.min / 100.0,
                salableObject.max / 100.0,
                product.priceCents / 100.0
            )
        // A rating of 0 or lower is read as not rated instead of as a zero score.
        val reviewSummary = if (product.rating > 0) "Rated " +
                StringUtils.OPTIONAL_DECIMAL_FORMAT.format(product.rating) +
                " out of 5" else "Not yet rated"
        // Reads the formatted prices back from the views, so the spoken prices match the text on
        // screen.
        val price = if (priceRangeDollars.hasRange()) findViewById<TextView>(ViewIds.priceMinView)!!.text.toString() +
                " to " +
                findViewById<TextView>(ViewIds.priceMaxView)!!.text.toString() else findViewById<TextView>(ViewIds.priceMinView)!!
            .text.toString()
        val fromPriceNode = if (priceRangeDollars.isMarkedDown()) "Was " + findViewById<TextView>(
            ViewIds.priceOriginalView
        )!!.text.toString() else null
        // Savings are read from the percent views, which bindPrices fills lowest first; when both
        // percentages are equal, only the low one is spoken.
        val savings = if (priceRangeDollars.isMarkedDown()) {
            if (priceRangeDollars.percentSavingsFrom != priceRangeDollars.percentSavingsTo) {
                "You save " +
                        findViewById<TextView>(ViewIds.savingsMinView)!!.text.toString() + " to " + findViewById<TextView>(ViewIds.savingsMaxView)!!
                    .text.toString()
            } else {
                "You save " +
                        findViewById<TextView>(ViewIds.savingsMinView)!!.text.toString()
            }
        } else {
            null
        }

        // Null parts are dropped before joining, e.g. an unrated full-price item gives "Product,
        // brand, name, Not yet rated, price".
        val contentDescription = listOf(
            "Product",
            findViewById<TextView>(ViewIds.brandView)!!.text,
            findViewById<TextView>(ViewIds.nameView)!!.text,
            reviewSummary,
            price,
            fromPriceNode,
            savings
        )
            .filterNotNull()
            .joinToString(", ")
        setContentDescription(contentDescription)
    }

    private fun bindPrices() {
        val product = recommendation.product
        // hasSalePrice picks the item's sale range, and otherwise the product's own cents range is
        // used; product.priceCents is the original price in both cases.
        val salableObject: Range = if (recommendation.hasSalePrice()) {
            recommendation.salePriceRange
        } else {
            product.priceRangeCents
        }

        val priceRangeDollars =
            PriceRange(
                salableObject.min / 100.0,
                salableObject.max / 100.0,
                product.priceCents / 100.0
            )
        val markedDown = priceRangeDollars.isMarkedDown()
        // When both ends are equal, the divider and upper price are hidden and a single price is
        // left.
        val sameFromTo =
            priceRangeDollars.fromPrice == priceRangeDollars.toPrice
        // Marked-down prices use the sale color, and the min, max and divider always share one
        // color.
        val priceTextColor =
            ContextCompat.getColor(
                context,
                if (markedDown) R.color.sale_price else R.color.cdr_color_text_primary
            )
        findViewById<TextView>(ViewIds.priceMinView)!!.setTextColor(priceTextColor)
        findViewById<TextView>(ViewIds.priceMaxView)!!.setTextColor(priceTextColor)
        findViewById<TextView>(ViewIds.priceDividerView)!!.setTextColor(priceTextColor)
        with(StringUtils.CURRENCY_FORMAT) {
            findViewById<TextView>(ViewIds.priceMinView)!!.text = format(priceRangeDollars.fromPrice)
            findViewById<TextView>(ViewIds.priceMaxView)!!.text = format(priceRangeDollars.toPrice)
            findViewById<TextView>(ViewIds.priceOriginalView)!!.text = format(priceRangeDollars.originalPrice)
            // The struck-through original price is always filled in, but it is shown only when the
            // item is marked down.
            with(findViewById<TextView>(ViewIds.priceOriginalView)!!) {
                setStrikethrough(true)
            }
        }

        findViewById<TextView>(ViewIds.priceDividerView)!!.visible = !sameFromTo
        findViewById<TextView>(ViewIds.priceMaxView)!!.visible = !sameFromTo
        findViewById<TextView>(ViewIds.priceOriginalView)!!.visible = markedDown
        // The savings row appears only for markdowns; otherwise its texts are never set here and
        // keep the layout's values.
        findViewById<LinearLayout>(ViewIds.savingsLayoutView).visible = markedDown
        if (markedDown) {
            val lowPercent: Int
            val highPercent: Int
            val percentSavingsFrom = priceRangeDollars.percentSavingsFrom
            val percentSavingsTo = priceRangeDollars.percentSavingsTo
            val samePercent = (percentSavingsFrom == percentSavingsTo)
            // Sorts the two percentages so the lower one shows first, e.g. a from of 30 and a to
            // of 10 give "10%" and "30%".
            if (percentSavingsFrom < percentSavingsTo) {
                lowPercent = percentSavingsFrom
                highPercent = percentSavingsTo
            } else {
                lowPercent = percentSavingsTo
                highPercent = percentSavingsFrom
            }

            findViewById<TextView>(ViewIds.savingsMinView)!!.text = lowPercent.toString() + "%"
            findViewById<TextView>(ViewIds.savingsMaxView)!!.text = highPercent.toString() + "%"

            // Equal percentages show one value with no divider.
            findViewById<TextView>(ViewIds.savingsDividerView)!!.visible = !samePercent
            findViewById<TextView>(ViewIds.savingsMaxView)!!.visible = !samePercent
        }
    }

    private var clickListener: ((RecommendedItem) -> Unit)? = null

    private fun bindProductInfo() {
        val product = recommendation.product
        val mainPhotoSize: Int = resources.getDimensionPixelSize(R.dimen.home_product_image_size)
        // The image URL is built from the product id and the pixel size of the image slot, so the
        // requested image matches the displayed size.
        val prefixUrl: String = "productFeaturedMedia".buildUrl(
            "sku", product.id,
            "size", mainPhotoSize.toString()
        )

        findViewById<TextView>(ViewIds.nameView)!!.text = RecommendationUtils.getProductNameWithoutBrand(product)
        findViewById<TextView>(ViewIds.brandView)!!.text = product.brand
        with(findViewById<PatternRatingBar>(ViewIds.ratingView)) {
            applyCurrentColorScheme()
            rating = product.rating.toFloat()
        }

        // The review count is wrapped in parentheses, e.g. 12 becomes "(12)".
        findViewById<TextView>(ViewIds.reviewCountView)!!.text = "(" + product.numReviews + ")"

        // Shows the loading drawable while fetching and the coming-soon drawable on failure or a
        // null URL. The signature is part of Glide's cache key, so a cached image is reused only
        // while CacheKeys.dailyCacheKey() returns the same value.
        Glide.with(context)
            .load(prefixUrl)
            .placeholder(R.drawable.ic_photo_loading)
            .error(R.drawable.ic_photo_coming_soon)
            .fallback(R.drawable.ic_photo_coming_soon)
            .fitCenter()
            .signature(CacheKeys.dailyCacheKey())
            .into(findViewById<ImageView>(ViewIds.productImageView))
    }
}
