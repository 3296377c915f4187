/*
 * Shows the image for one checkout line item inside a FrameLayout that inflates the checkout
 * product tile layout. A caller passes the item to bind, which keeps it, sets it as the view tag,
 * starts a Glide load and sets the image's content description. The URL depends on the item: gift
 * cards that have media details use their medium image path, and every other item uses the
 * product's featured image for its SKU. The imageView property returns the same inner ImageView
 * that loadImage fills.
 */
package com.lanvenix.rei.ui.checkout.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import butterknife.ButterKnife
import com.bumptech.glide.Glide
import com.valrivio.mobile.model.checkout.CheckoutLineItem
import com.lanvenix.rei.CacheKeys
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.util.OrderUtils
import unnamed.UrlBuilder

class CheckoutProductImage : FrameLayout {
    private var checkoutLineItem: CheckoutLineItem? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        inflate(context, R.layout.view_checkout_product_tile, this)
        ButterKnife.bind(this)
        // Makes the whole tile focusable so focus navigation can land on it.
        isFocusable = true
    }

    private fun updateContentDescription(item: CheckoutLineItem) {
        // The safe call means nothing happens if the layout has no view with this id.
        findViewById<ImageView>(ViewIds.checkout_product_image)?.contentDescription = item.description
    }

    private fun loadImage(item: CheckoutLineItem) {
        val imageView = findViewById<ImageView>(ViewIds.checkout_product_image)
        // If the image view is missing, no load starts and the placeholder is never shown.
        if (imageView != null) {
            // Gift cards use their own media path; other items use the product's featured image
            val imageSrc: String
            // Promo gift cards are checked first and read giftCardDetails directly. Plastic and
            // electronic gift cards use their media path only when giftCardDetails is non-null;
            // otherwise they fall through to the SKU image.
            if (OrderUtils.isPromoGiftCardItem(item)) {
                val mediaPath = item.giftCardDetails.relativeMediaPathMap.mediumImagePath
                imageSrc = UrlBuilder.build("imageBase", "imagePath", mediaPath)
            } else if ((OrderUtils.isPlasticGiftCardItem(item) || OrderUtils.isElectronicGiftCardItem(item)) &&
                item.giftCardDetails != null) {
                val mediaPath = item.giftCardDetails.relativeMediaPathMap.mediumImagePath
                imageSrc = UrlBuilder.build("imageBase", "imagePath", mediaPath)
            } else {
                // The size is the dimension in pixels for the current screen density, so a 60dp
                // value on a 3x screen requests size 180.
                val dimen = resources.getDimensionPixelSize(R.dimen.product_checkout_image_size)
                val size = dimen.toString()
                imageSrc = UrlBuilder.build("productFeaturedMedia", "sku", item.sku, "size", size)
            }
            // The placeholder shows while loading and the error drawable shows on failure. The
            // signature is part of Glide's cache key, so images cached under a different key are
            // fetched again.
            Glide.with(context).load(imageSrc).placeholder(R.drawable.ic_photo_loading)
                .error(R.drawable.ic_photo_coming_soon)
                .fallback(R.drawable.ic_photo_coming_soon)
                .fitCenter()
                .signature(CacheKeys.dailyCacheKey())
                .into(imageView)
        }
    }

    /**
     * The item is set as the view's tag so code that holds the view can get the item back through
     * getTag().
     */
    fun bind(lineItem: CheckoutLineItem) {
        this.checkoutLineItem = lineItem
        tag = lineItem
        loadImage(lineItem)
        updateContentDescription(lineItem)
    }

    /**
     * Looked up again on each access instead of being cached.
     */
    val imageView: ImageView
        get() {
            val imageViewId = ViewIds.checkout_product_image
            return findViewById(imageViewId)
        }
}
