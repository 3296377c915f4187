/*
 * Binds an order detail's money figures into the billing summary rows: merchandise subtotal,
 * shipping, oversize charges, gift box, tax, total and savings. The optional rows are shown only
 * when their amount is positive. Setting order triggers a full rebind. The tax info button
 * forwards taps to taxInfoClickListener, which is looked up at tap time.
 */
package com.lanvenix.rei.ui.order.history.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.valrivio.mobile.model.order.OrderHistoryDetail
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.util.StringUtils
import com.lanvenix.rei.util.visible as setVisible
import unnamed.NoArgFunction

/**
 * Custom view that contains the list of billing details that roll up to order total.
 */
@SuppressLint("ViewConstructor")
class OrderHistoryDetailsBillingDetailsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * A non-null detail rebinds every row, while null keeps the rows from the previous detail.
     */
    var order: OrderHistoryDetail? = null
        set(value) {
            field = value
            if (value != null) {
                bindDetail(value)
            }
        }

    /**
     * This is read on each tap, so it can be assigned at any time after construction. Null makes
     * the button do nothing.
     */
    var taxInfoClickListener: NoArgFunction<Unit>? = null

    init {
        inflate(context, R.layout.view_order_history_details_billing_details, this)
        val spacing = resources.getDimensionPixelSize(R.dimen.spacing_medium)
        // Equal padding on all sides, set after inflation, replaces any padding given through XML
        // attributes.
        setPadding(spacing, spacing, spacing, spacing)

        val btnTaxInfo = findViewById<ImageButton>(ViewIds.billingDetailsTaxInfoButton)
        btnTaxInfo.setOnClickListener {
            taxInfoClickListener?.invoke()
        }
    }

    private fun bindDetail(detail: OrderHistoryDetail) {
        // True when every fulfillment group is shipped to store
        val isRSPU = detail.fulfillmentGroups.all { it.shippingMethod == "Ship-to-Store" }

        // Merchandise subtotal: the discounted total when there is one, else the product total.
        val merchTotal = if (detail.discountedProductTotal > 0) {
            // For example, a product total of 100.00 with a discounted total of 80.00 shows 80.00,
            // while a discounted total of 0 falls back to 100.00.
            detail.discountedProductTotal
        } else {
            detail.productTotal
        }
        val tvMerch = findViewById<TextView>(ViewIds.billingDetailsSubtotalView)
        tvMerch.text = StringUtils.CURRENCY_FORMAT.format(merchTotal)

        // No shipping data to display for in-store or canceled purchases.
        val grpShipping = findViewById<Group>(ViewIds.billingDetailsShippingGroup)
        grpShipping.setVisible(!detail.isRetailPurchase && !detail.isCanceled)

        // Shipping
        val tvShipMethod = findViewById<TextView>(ViewIds.billingDetailsShippingLabelView)
        // The ship-to-store label is used only when every group is ship-to-store. An order with no
        // fulfillment groups also counts, because all on an empty list is true.
        tvShipMethod.text = if (isRSPU) {
            resources.getString(R.string.order_history_details_rspu_label)
        } else {
            resources.getString(R.string.order_history_details_shipping_label)
        }
        // Shipping charge, shown as free when zero.
        val tvShippingTotal = findViewById<TextView>(ViewIds.billingDetailsShippingView)
        // Negative totals also show the free label, not just zero.
        val isShippingFree = detail.standardShippingTotal <= 0.0
        tvShippingTotal.text = if (isShippingFree) {
            resources.getString(R.string.order_history_details_free_label)
        } else {
            StringUtils.CURRENCY_FORMAT.format(detail.standardShippingTotal)
        }

        // Oversized Item Charges
        val grpOversize = findViewById<Group>(ViewIds.billingDetailsOversizeShippingGroup)
        // The amount text is written whether or not the group is visible. The same applies to the
        // gift box and savings rows below.
        grpOversize.setVisible(detail.miscTotal > 0.0)
        val tvOversizeItemTotal = findViewById<TextView>(ViewIds.billingDetailsOversizeShippingView)
        tvOversizeItemTotal.text = StringUtils.CURRENCY_FORMAT.format(detail.miscTotal)

        // Gift Box Charges
        val grpGiftBox = findViewById<Group>(ViewIds.billingDetailsGiftboxGroup)
        grpGiftBox.setVisible(detail.giftBoxTotal > 0.0)
        val tvGiftBoxTotal = findViewById<TextView>(ViewIds.billingDetailsGiftboxView)
        tvGiftBoxTotal.text = StringUtils.CURRENCY_FORMAT.format(detail.giftBoxTotal)

        // Sales Tax
        val tvTotalTax = findViewById<TextView>(ViewIds.billingDetailsTaxView)
        // Tax and order total are always shown, even when zero.
        tvTotalTax.text = StringUtils.CURRENCY_FORMAT.format(detail.taxTotal)

        // Order Total
        val tvOrderTotal = findViewById<TextView>(ViewIds.billingDetailsTotalView)
        tvOrderTotal.text = StringUtils.CURRENCY_FORMAT.format(detail.total)

        // Product discount savings
        val grpSaved = findViewById<Group>(ViewIds.billingDetailsSavingsGroup)
        grpSaved.setVisible(detail.productDiscountTotal > 0.0)
        val tvSaveTotal = findViewById<TextView>(ViewIds.billingDetailsSavingsView)
        tvSaveTotal.text = StringUtils.CURRENCY_FORMAT.format(detail.productDiscountTotal)
    }
}
