/*
 * Shows one fulfillment item from an order as a clickable row. The item is fixed at construction,
 * and the init block inflates the layout, applies the themed foreground and background, wires the
 * clicks and then binds every field once. The helper methods turn the item's kind flags
 * (membership, promo card, e-gift card, physical or plain gift card, or ordinary SKU) into the
 * name, description and SKU lines. The two listeners are read only when a click happens, so they
 * can be assigned after the view is built.
 */
package com.lanvenix.rei.ui.order.history.group.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.valrivio.mobile.model.cart.GiftCertificate
import com.valrivio.mobile.model.order.OrderFulfillmentItem
import com.lanvenix.rei.CacheKeys
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.util.StringUtils
import com.lanvenix.rei.util.getDefaultTransitionOptions
import com.lanvenix.rei.util.visible as setVisible
import unnamed.UnaryFunction
import unnamed.UrlBuilder

/**
 * The constructor takes the item and has no AttributeSet parameter, so this view can only be
 * created in code, not inflated from layout XML.
 */
@SuppressLint("ViewConstructor")
class OrderHistoryGroupDetailsItemView(context: Context, private val item: OrderFulfillmentItem) : ConstraintLayout(context) {

    private val imageSize: Int
    /**
     * Both listeners stay null until a caller sets them, and a click made while a listener is null
     * does nothing.
     */
    var itemClickListener: UnaryFunction<OrderFulfillmentItem, Unit>? = null
    var itemReviewClickListener: UnaryFunction<OrderFulfillmentItem, Unit>? = null

    init {
        // This must be read before bindData runs, because getImageUrl puts this pixel size into
        // the image URL.
        imageSize = resources.getDimensionPixelSize(R.dimen.product_order_history_image_size)
        View.inflate(context, R.layout.view_order_history_group_details_item, this)

        // One TypedValue is reused for both lookups, and the second resolveAttribute overwrites
        // it, so the foreground has to be set before the background attribute is resolved.
        val typedValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)
        foreground = resources.getDrawable(typedValue.resourceId, context.theme)
        context.theme.resolveAttribute(R.attr.app_color_background_lightest, typedValue, true)
        background = resources.getDrawable(typedValue.resourceId, context.theme)

        // A click anywhere on the row reports this view's item, not a value passed in at click
        // time.
        setOnClickListener { itemClickListener?.invoke(item) }

        findViewById<Button>(ViewIds.ORDER_HISTORY_ITEM_REVIEW_BUTTON).setOnClickListener {
            itemReviewClickListener?.invoke(item)
        }

        // Binding comes last because it needs the inflated child views and imageSize.
        bindData()
    }

    private fun formatUnitPrice(item: OrderFulfillmentItem): String {
        return when {
            // Zero or negative prices show the free string. For example, 0.0 shows that string,
            // while 12.5 is formatted with the shared currency format.
            item.unitPrice <= 0 -> resources.getString(R.string.free)
            else -> StringUtils.CURRENCY_FORMAT.format(item.unitPrice)
        }
    }

    private fun getImageUrl(item: OrderFulfillmentItem): String {
        return UrlBuilder.getUrl("productFeaturedMedia", "sku", item.sku.skuNumber, "size", imageSize.toString())
    }

    private fun bindData() {
        val skuImage = findViewById<ImageView>(ViewIds.ORDER_HISTORY_ITEM_IMAGE)

        // The error and fallback images are the same placeholder. The signature from
        // CacheKeys.dailyCacheKey() becomes part of Glide's cache key, so a new key value loads a
        // fresh image instead of the cached one.
        Glide.with(context)
            .load(getImageUrl(item))
            .error(R.drawable.ic_photo_coming_soon)
            .fallback(R.drawable.ic_photo_coming_soon)
            .fitCenter()
            .transition(getDefaultTransitionOptions())
            .signature(CacheKeys.dailyCacheKey())
            .into(skuImage)

        val reviewButton = findViewById<Button>(ViewIds.ORDER_HISTORY_ITEM_REVIEW_BUTTON)
        reviewButton.setVisible(false)

        val statusText = findViewById<TextView>(ViewIds.ORDER_HISTORY_ITEM_STATUS_TEXT)
        // The status line is visible only for cancelled items, and its text is cleared otherwise,
        // so no stale status remains.
        statusText.setVisible(item.isCancelled)
        statusText.text = when {
            item.isCancelled -> resources.getString(R.string.order_history_group_item_cancelled)
            else -> null
        }

        findViewById<TextView>(ViewIds.ORDER_HISTORY_ITEM_NAME_TEXT).text = getName(item)
        findViewById<TextView>(ViewIds.ORDER_HISTORY_ITEM_PRICE_TEXT).text = formatUnitPrice(item)
        findViewById<TextView>(ViewIds.ORDER_HISTORY_ITEM_QUANTITY_TEXT).text = resources.getString(R.string.order_history_group_item_quantity, item.quantity)
        findViewById<TextView>(ViewIds.ORDER_HISTORY_ITEM_DESCRIPTION_TEXT).text = getDescription(item)
        // Visibility is decided from the text after it is set, so an empty description (for
        // example, a SKU with a blank color and size) hides the line.
        val descriptionText = findViewById<TextView>(ViewIds.ORDER_HISTORY_ITEM_DESCRIPTION_TEXT)
        descriptionText.setVisible(!descriptionText.text.isNullOrBlank())
        val skuText = findViewById<TextView>(ViewIds.ORDER_HISTORY_ITEM_SKU_TEXT)
        skuText.text = getSkuText(item)
        skuText.setVisible(!skuText.text.isNullOrBlank())
    }

    /**
     * The promo flag is checked before the other gift-card flags, so a promo card always gets the
     * amount description. A missing amount is formatted into the string as an empty value.
     * Ordinary items join their non-blank color and size with " | ", for example "Blue | M", or
     * just "Blue" when size is blank.
     */
    private fun getDescription(item: OrderFulfillmentItem): String? {
        return when {
            item.isPromoGiftCertificate -> {
                val cardAmountText = item.giftCertificateDetails?.certificateAmount?.let { StringUtils.CURRENCY_FORMAT.format(it) } ?: ""

                resources.getString(R.string.order_history_group_item_promo_card_description, cardAmountText)
            }
            item.isGiftCertificate || item.isPhysicalGiftCertificate || item.isEmailGiftCertificate -> {
                item.giftCertificateDetails?.let { getGiftCertificateText(it) }
            }
            else -> {
                val sku = item.sku
                listOf(sku?.color, sku?.size).filterNot { it.isNullOrBlank() }.joinToString(" | ")
            }
        }
    }

    /**
     * The order of checks decides the label when several flags are set: membership wins, then
     * promo, then e-gift card, then physical or plain gift card. Other items use the SKU
     * description, or the unknown string when it is blank.
     */
    private fun getName(item: OrderFulfillmentItem): String? {
        return when {
            item.isMembership -> resources.getString(R.string.order_history_group_item_membership)
            item.isPromoGiftCertificate -> resources.getString(R.string.order_history_group_item_promo_card)
            item.isEmailGiftCertificate -> resources.getString(R.string.order_history_group_item_e_giftcard)
            item.isPhysicalGiftCertificate || item.isGiftCertificate -> resources.getString(R.string.order_history_group_item_giftcard)
            else -> when {
                item.sku?.description.isNullOrBlank() -> resources.getString(R.string.order_history_group_item_unknown)
                else -> item.sku.description
            }
        }
    }

    /**
     * Name and email together use the combined string. If only one of them is present, it goes
     * into the same single-recipient string, and the result is null when both are blank.
     */
    private fun getRecipientText(certificate: GiftCertificate): String? {
        val recipientName = certificate.recipientName
        val recipientEmail = certificate.emailAddress

        return when {
            !recipientName.isNullOrBlank() && !recipientEmail.isNullOrBlank() -> {
                resources.getString(R.string.order_history_group_item_giftcard_email_recipient, certificate.recipientName, certificate.emailAddress)
            }
            !recipientName.isNullOrBlank() -> resources.getString(R.string.order_history_group_item_giftcard_recipient, certificate.recipientName)
            !recipientEmail.isNullOrBlank() -> resources.getString(R.string.order_history_group_item_giftcard_recipient, certificate.emailAddress)

            else -> null
        }
    }

    /**
     * Blank parts are dropped before joining, so a certificate with no recipient or sender gives
     * an empty string, and bindData then hides the description.
     */
    private fun getGiftCertificateText(certificate: GiftCertificate): String {
        return listOf(
            getRecipientText(certificate),
            getSenderText(certificate)
        ).filterNot { it.isNullOrBlank() }.joinToString("\n")
    }

    private fun getSenderText(certificate: GiftCertificate): String? {
        return when {
            !certificate.senderName.isNullOrBlank() -> resources.getString(R.string.order_history_group_item_giftcard_sender, certificate.senderName)
            else -> null
        }
    }

    private fun getSkuText(item: OrderFulfillmentItem): String? {
        return when {
            // Memberships show a fixed label in the SKU line instead of a SKU number.
            item.isMembership -> resources.getString(R.string.order_history_group_item_sku, "Membership")
            item.sku?.skuNumber.isNullOrBlank() -> null
            else -> resources.getString(R.string.order_history_group_item_sku, item.sku?.skuNumber)
        }
    }
}
