/*
 * Shows checkout details for pickup orders by reusing the shipping detail screen with four hooks
 * changed: a pickup analytics event, the pickup explanation kept visible, the review view bound in
 * PICKUP mode, and the pickup title set on each resume.
 */
package com.lanvenix.rei.ui.checkout.shippingdetail

import com.valrivio.mobile.model.checkout.Order
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.analytics.AnalyticsTracker
import com.lanvenix.rei.ui.checkout.view.CheckoutReviewAndSubmitView
import unnamed.CheckoutPickupTracking

class PickupDetailFragment : ShippingDetailFragment {
    constructor() : super()

    constructor(order: Order) : super(order)

    override fun trackPageView() {
        AnalyticsTracker.track(CheckoutPickupTracking(order))
    }

    /**
     * The base onResume calls this with true, but the argument is ignored here.
     */
    override fun setPickupExplanationVisible(isVisible: Boolean) {
        // The pickup explanation is always shown for pickup orders
        super.setPickupExplanationVisible(false)
    }

    override fun bindReviewView() {
        val view = requireView().findViewById<CheckoutReviewAndSubmitView>(ViewIds.reviewAndSubmitView)
        view.setOrderAndMode(order, CheckoutReviewAndSubmitView.MODE.PICKUP)
    }

    override fun onResume() {
        super.onResume()
        setScreenTitle(R.string.pickup_details)
    }
}
