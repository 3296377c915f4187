/*
 * Groups an order's billing sections into one view: a section title, the billing address, the
 * payment methods and the billing totals, each delegated to a child view. Setting order binds the
 * title and then each section in turn. Sections are hidden for retail purchases or when there are
 * no tenders. The tax info listener is passed straight through to the child totals view.
 */
package com.lanvenix.rei.ui.order.history.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.valrivio.mobile.model.order.OrderHistoryData
import com.valrivio.mobile.model.order.OrderHistoryDetail
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.util.visible as setVisible
import unnamed.NoArgFunction
import unnamed.OrderHistoryAddress

/**
 * Custom view that contains all billing data in at least one section and at most all
 * sections.
 */
@SuppressLint("ViewConstructor")
class OrderHistoryDetailsBillingGroupView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Only the details of the order are bound. A null value leaves the previous binding in place.
     */
    var order: OrderHistoryData? = null
        set(value) {
            field = value
            if (value != null) {
                bindDetail(value.details)
            }
        }

    /**
     * This property stores nothing itself; it reads and writes the child totals view. It therefore
     * needs the inflated layout and stays set across rebinds through order.
     */
    var taxInfoClickListener: NoArgFunction<Unit>?
        get() = findViewById<OrderHistoryDetailsBillingDetailsView>(ViewIds.billingDetailsView).taxInfoClickListener
        set(value) {
            findViewById<OrderHistoryDetailsBillingDetailsView>(ViewIds.billingDetailsView).taxInfoClickListener =
                value
        }

    init {
        inflate(context, R.layout.view_order_history_details_billing_group, this)
    }

    private fun bindBillingAddress(detail: OrderHistoryDetail) {
        val viewBillingAddress = findViewById<OrderHistoryDetailsAddressView>(ViewIds.billingAddressView)
        viewBillingAddress.title =
            resources.getString(R.string.order_history_details_billing_address_title)

        // A retail purchase passes a null address, which the address view ignores, leaving its old
        // text. The surrounding group is hidden instead.
        val address = if (detail.isRetailPurchase) {
            null
        } else {
            OrderHistoryAddress(detail.billingAddress)
        }
        viewBillingAddress.address = address

        val grpBillingAddress = findViewById<Group>(ViewIds.billingAddressGroup)
        grpBillingAddress.setVisible(!detail.isRetailPurchase)
    }

    private fun bindDetail(detail: OrderHistoryDetail) {
        // Set billing section title
        val tvBillingTitle = findViewById<TextView>(ViewIds.billingTitleView)
        // Retail purchases and orders without a billing address both get the retail title.
        tvBillingTitle.text = if (detail.isRetailPurchase || detail.billingAddress == null) {
            resources.getString(R.string.order_history_details_retail_billing_title)
        } else {
            resources.getString(R.string.order_history_details_online_billing_title)
        }

        bindBillingAddress(detail)
        bindPaymentMethods(detail)
        bindBillingDetails(detail)
    }

    private fun bindPaymentMethods(detail: OrderHistoryDetail) {
        val paymentsView = findViewById<OrderHistoryDetailsPaymentMethodsView>(ViewIds.billingPaymentMethodsView)
        // The payments view receives the list even when it is null or empty. Only the group's
        // visibility reflects that it is empty.
        paymentsView.tenders = detail.tenders

        // Tenders section is hidden if no tenders to display
        val grpBillingTenders = findViewById<Group>(ViewIds.billingPaymentMethodsGroup)
        grpBillingTenders.setVisible(!detail.tenders.isNullOrEmpty())
    }

    private fun bindBillingDetails(detail: OrderHistoryDetail) {
        val billingDetails = findViewById<OrderHistoryDetailsBillingDetailsView>(ViewIds.billingDetailsView)
        // Assigning order on the child makes it rebind all of its totals rows.
        billingDetails.order = detail
    }
}
