/*
 * Builds the product detail header by inflating its layout into itself and filling in the brand,
 * name, rating and review count. It also serves as the PriceRangeView target for
 * ProductPriceRangeBinder. setProduct binds the text fields, then sets garage price colors on the
 * binder, then hands the binder the product and this view, which the binder writes through the
 * override setters. Brand and reviews clicks go to the optional Callback given at construction,
 * while a map-info click posts MapInfoClickedEvent on ReiApplication.appState.
 */
package com.lanvenix.rei.ui.product.components.header

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.lanvenix.rei.R
import com.lanvenix.rei.ReiApplication
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.event.MapInfoClickedEvent
import com.lanvenix.rei.model.product.ProductDetails
import com.lanvenix.rei.model.product.ProductVariation
import com.lanvenix.rei.ui.product.ProductPriceRangeBinder
import com.lanvenix.rei.ui.product.ProductPriceRangeBinder.PriceRangeView
import com.lanvenix.rei.ui.util.view.PatternRatingBar
import com.lanvenix.rei.util.AndroidUtil
import com.lanvenix.rei.util.StringUtils
import com.lanvenix.rei.util.ViewUtils
import com.lanvenix.rei.util.visible as setVisible

class ProductDetailsHeaderView : LinearLayout, PriceRangeView {

    /**
     * Created once in the constructor and reused by every setProduct call, so colors set on it
     * stay in effect for later binds.
     */
    private val priceHelper: ProductPriceRangeBinder
    /**
     * Null when the header is built without a callback, and the click listeners then do nothing.
     */
    val callback: Callback?

    interface Callback {
        fun onReviewsClicked(details: ProductDetails)
        fun onBrandClicked(brand: String)
    }

    /**
     * Holds no state, so one shared instance serves every header.
     */
    private object MapInfoClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            ReiApplication.appState.post(MapInfoClickedEvent())
        }
    }

    /**
     * Reads header.callback at click time rather than capturing it, and keeps the details that
     * were bound when the listener was set.
     */
    private class ReviewsClickListener(private val details: ProductDetails, private val header: ProductDetailsHeaderView) : View.OnClickListener {
        override fun onClick(view: View) {
            val callback: Callback? = header.callback
            callback?.onReviewsClicked(details)
        }
    }

    private class BrandClickListener(private val details: ProductDetails, private val header: ProductDetailsHeaderView) : View.OnClickListener {
        override fun onClick(view: View) {
            val callback: Callback? = header.callback
            // Passes the brand's canonical name, which need not match the brandName shown in
            // lblBrandName.
            callback?.onBrandClicked(details.productBrand.canonicalName)
        }
    }

    /**
     * JvmOverloads also generates a constructor that takes only a Context, for Java callers.
     */
    @JvmOverloads
    constructor(context: Context, callback: Callback? = null) : super(context) {
        this.callback = callback
        // attachToRoot is true, so the layout's views become children of this view and every later
        // findViewById resolves against them. This call must come before any lookup.
        LayoutInflater.from(context).inflate(R.layout.pdp_detail_price, this, true)
        priceHelper = ProductPriceRangeBinder(context)
        // onAttachedToWindow and onDetachedFromWindow set and clear this same listener, so it is
        // restored whenever the view is attached again.
        findViewById<TextView>(ViewIds.product_price_map_info).setOnClickListener(MapInfoClickListener)
    }

    private fun bindDetails(details: ProductDetails) {
        val header = this

        val brand = findViewById<AppCompatTextView>(ViewIds.lblBrandName)
        brand.text = details.brandName
        brand.setOnClickListener(BrandClickListener(details, header))

        val productName = findViewById<TextView>(ViewIds.lblProductName)
        productName.text = details.productName

        // Garage products get 9 pixels of extra line spacing, grey name text and a garage-blue
        // rating bar. Other products take the rating bar's current color scheme.
        if(details.isGarage)
        {
            findViewById<TextView>(ViewIds.lblProductName).setLineSpacing(9f, 1.0f)
            findViewById<TextView>(ViewIds.lblProductName).setTextColor(ContextCompat.getColor(context, R.color.garage_grey_text_color))
            findViewById<PatternRatingBar>(ViewIds.reviewRatingBar).setColor(R.color.garage_blue)
        }
        else
        {
            findViewById<PatternRatingBar>(ViewIds.reviewRatingBar).applyCurrentColorScheme()
        }

        (findViewById<View>(ViewIds.reviewRatingBar) as PatternRatingBar).rating = details.rating.toFloat()

        // When the review service is down, an unavailable message replaces the count and no
        // reviews click listener is set.
        findViewById<TextView>(ViewIds.lblReviewCount).text = if(details.isReviewServiceDown){
            context.getString(R.string.currentlyUnavailable)
        }
        else{
            // The count both selects the plural form and fills the format argument, so 1 and 12
            // can produce differently worded strings.
            context.resources.getQuantityString(R.plurals.review_number, details.numberOfReviews, details.numberOfReviews)
        }

        if (!details.isReviewServiceDown) { findViewById<LinearLayout>(ViewIds.reviewLayout).setOnClickListener(ReviewsClickListener(details, header)) }
    }

    /**
     * Only the strikethrough bit changes, so other paint flags such as anti-aliasing are kept. For
     * example, flags 0x81 become 0x91 when set and go back to 0x81 when cleared.
     */
    private fun setStrikethrough(view: TextView, strikethrough: Boolean) {
        if (strikethrough) {
            view.paintFlags = view.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            view.paintFlags = view.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        }
    }

    override fun setMarkedDown(markedDown: Boolean) {
        findViewById<TextView>(ViewIds.lblMarkdown).setVisible(markedDown)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        findViewById<TextView>(ViewIds.product_price_map_info).setOnClickListener(MapInfoClickListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Paired with onAttachedToWindow, so the map-info listener is set only while the view is
        // attached.
        findViewById<TextView>(ViewIds.product_price_map_info).setOnClickListener(null)
    }

    /**
     * product is non-null here, so the badge's null-product branch is never reached through this
     * path.
     */
    fun setBadge(product: ProductDetails, variation: ProductVariation?) {
        findViewById<PDPBadgeView>(ViewIds.pdpBadge).setProduct(product, variation)
    }

    override fun setMaximumPrice(price: Double) {
        findViewById<TextView>(ViewIds.product_price_maximium).text = StringUtils.CURRENCY_FORMAT.format(price)
    }

    override fun setMaximumPriceStrikethrough(strikethrough: Boolean) {
        setStrikethrough(findViewById(ViewIds.product_price_maximium), strikethrough)
    }

    override fun setMaximumPriceTextColor(color: Int) {
        findViewById<TextView>(ViewIds.product_price_maximium).setTextColor(color)
    }

    override fun setMaximumSavings(percent: Int) {
        // Shows a whole-number percent followed by a sign; for example, 25 becomes "25%".
        findViewById<TextView>(ViewIds.product_price_savings_maximum).text = "$percent%"
    }

    override fun setMinimumPrice(price: Double) {
        findViewById<TextView>(ViewIds.product_price_minimum).text = StringUtils.CURRENCY_FORMAT.format(price)
    }

    override fun setMinimumPriceStrikethrough(strikethrough: Boolean) {
        setStrikethrough(findViewById(ViewIds.product_price_minimum), strikethrough)
    }

    override fun setMinimumPriceTextColor(color: Int) {
        findViewById<TextView>(ViewIds.product_price_minimum).setTextColor(color)
    }

    override fun setMinimumSavings(percent: Int) {
        findViewById<TextView>(ViewIds.product_price_savings_minimum).text = "$percent%"
    }

    override fun setOriginalPrice(price: Double) {
        findViewById<TextView>(ViewIds.product_price_oringal).text = StringUtils.CURRENCY_FORMAT.format(price)
    }

    override fun setOriginalPriceStrikethrough(strikethrough: Boolean) {
        setStrikethrough(findViewById(ViewIds.product_price_oringal), strikethrough)
    }

    override fun setPriceRangeDividerTextColor(color: Int) {
        findViewById<TextView>(ViewIds.product_price_range_divider).setTextColor(color)
    }

    fun setProduct(product: ProductDetails, variation:ProductVariation?) {
        bindDetails(product)

        // The garage colors must reach the binder before bindProductDetails so that the binding
        // uses them.
        if (product.isGarage) {
            priceHelper.setMarkedDownTextColor(ContextCompat.getColor(context, R.color.garage_blue))
            priceHelper.setNormalTextColor(ContextCompat.getColor(context, R.color.garage_grey_4))
        }

        priceHelper.bindProductDetails(product, this)
    }

    /**
     * Shows or hides the price wrapper and the savings wrapper together.
     */
    override fun setShow(show: Boolean) {
                findViewById<LinearLayout>(ViewIds.product_price_wrapper).setVisible(show)
                findViewById<LinearLayout>(ViewIds.product_price_savings_wrapper).setVisible(show)
    }

    override fun setShowMapInfo(show: Boolean) {
        findViewById<TextView>(ViewIds.product_price_map_info).visibility = if (show) View.VISIBLE else View.GONE
        // The link color comes from the current semantic style.
        findViewById<TextView>(ViewIds.product_price_map_info).setTextColor(ContextCompat.getColor(context,
                AndroidUtil.getCurrentSemanticStyle(context).textLinkColor))
        // trailing drawable resource
        findViewById<TextView>(ViewIds.product_price_map_info).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_info_inline), null)
        findViewById<TextView>(ViewIds.product_price_map_info).compoundDrawablePadding = ViewUtils.dpToPx(5f, context)
        // This must follow setTextColor above, because it copies the text color now in effect so
        // that the info icon matches the text.
        findViewById<TextView>(ViewIds.product_price_map_info).compoundDrawableTintList = ColorStateList.valueOf(findViewById<TextView>(ViewIds.product_price_map_info).currentTextColor)
        findViewById<TextView>(ViewIds.product_price_map_info).text = context.getString(R.string.price_displays_in_cart)
    }

    /**
     * The maximum price and the divider toggle together. Hiding them leaves only the minimum
     * price, a single price instead of a range.
     */
    override fun setShowPriceRange(show: Boolean) {
        findViewById<TextView>(ViewIds.product_price_maximium).visibility = if (show) View.VISIBLE else View.GONE
        findViewById<TextView>(ViewIds.product_price_range_divider).visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun setShowReducedPrice(show: Boolean) {
        // Do nothing
    }

    /**
     * The original price and the savings wrapper share one flag.
     */
    override fun setShowSavings(show: Boolean) {
        findViewById<TextView>(ViewIds.product_price_oringal).visibility = if (show) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(ViewIds.product_price_savings_wrapper).visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * The savings divider and maximum savings toggle together, like the price range pair.
     */
    override fun setShowSavingsRange(show: Boolean) {
        findViewById<TextView>(ViewIds.product_price_savings_divider).visibility = if (show) View.VISIBLE else View.GONE
        findViewById<TextView>(ViewIds.product_price_savings_maximum).visibility = if (show) View.VISIBLE else View.GONE
    }
}
