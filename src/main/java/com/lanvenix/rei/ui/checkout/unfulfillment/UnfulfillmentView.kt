/*
 * Draws one unfulfillment row: a product card inflated from unfulfillment_item and filled from the
 * row's checkout line item and message. bind loads the product image and sets the name, brand,
 * SKU, color, size and quantity. It then hides the badges and edit link this screen does not use
 * and shows the message in the error view. The adapter reuses an instance for different rows, so
 * bind sets every field each time.
 */
package com.lanvenix.rei.ui.checkout.unfulfillment

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.valrivio.mobile.model.checkout.CheckoutLineItem
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.model.checkout.UnfulfillmentCheckoutItemUI
import com.lanvenix.rei.ui.util.view.ErrorView
import unnamed.UrlBuilder

class UnfulfillmentView(context: Context) : FrameLayout(context) {

    init {
        // Full width and content height, so each row in the vertical list wraps its own card.
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Inflates into this FrameLayout, so the findViewById calls below search the inflated
        // card.
        View.inflate(context, R.layout.unfulfillment_item, this)
    }

    private fun loadImage(item: CheckoutLineItem) {
        // The pixel size goes into the URL as text; for example, a size of 120 px becomes the
        // string 120.
        val dimensionRes = resources.getDimensionPixelSize(R.dimen.product_cart_image_size)
        val imageUrl = UrlBuilder.buildUrl("productFeaturedMedia", "sku", item.sku, "size", dimensionRes.toString())
        // Glide shows ic_photo_loading while the image loads, and ic_photo_coming_soon when the
        // request fails or the URL is null.
        Glide.with(context)
            .load(imageUrl)
            .placeholder(R.drawable.ic_photo_loading)
            .error(R.drawable.ic_photo_coming_soon)
            .fallback(R.drawable.ic_photo_coming_soon)
            .fitCenter()
            .into(findViewById<ImageView>(ViewIds.productImage))
    }

    private fun hideOptionalBadges() {
        // Get rid of unused pieces
        findViewById<TextView>(ViewIds.productEditLink).visibility = View.GONE // edit link
        val badgeBackorder = findViewById<TextView>(ViewIds.badgeBackorder)
        badgeBackorder.visibility = View.GONE
        val badgeMop = findViewById<TextView>(ViewIds.badgeMop)
        badgeMop.visibility = View.GONE
        val badgeGarage = findViewById<TextView>(ViewIds.badgeGarage)
        badgeGarage.visibility = View.GONE
    }

    fun bind(checkoutItemUI: UnfulfillmentCheckoutItemUI) {
        val checkoutItem = checkoutItemUI.checkoutLineItem
        loadImage(checkoutItem)
        // name and descriptions
        findViewById<TextView>(ViewIds.productName).text = checkoutItem.description
        findViewById<TextView>(ViewIds.productBrand).text = checkoutItem.brandName
        findViewById<TextView>(ViewIds.productSku).text = resources.getString(R.string.cart_sku_label, checkoutItem.sku)

        // color/size selections
        findViewById<TextView>(ViewIds.productColor).text = checkoutItem.color?.toString()
        findViewById<TextView>(ViewIds.productSize).text = checkoutItem.size?.toString()

        // quantity
        findViewById<TextView>(ViewIds.productQty).visibility = View.VISIBLE
        // toLong drops any fractional part before the quantity fills the placeholder in
        // quantitty_value; for example, 2.0 becomes 2.
        findViewById<TextView>(ViewIds.productQty).text =
            String.format(context.getString(R.string.quantitty_value), checkoutItem.quantity.toLong().toString())

        hideOptionalBadges()
        findViewById<ErrorView>(ViewIds.errorView).apply {
            hideDivider()
            showMessage(checkoutItemUI.message)
        }
    }
}
