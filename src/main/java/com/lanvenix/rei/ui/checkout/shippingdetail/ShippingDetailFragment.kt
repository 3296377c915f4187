/*
 * Shows a checkout review screen for one order that is carried in the fragment arguments. After
 * the view is created it wires the back button, binds the review view with a mode picked from the
 * order, and sends a page analytics event, in that order. On each resume it sets the title and
 * hides the pickup explanation. Its options menu adds a modify action that finishes the activity.
 * Subclasses change behavior by overriding the open hooks, and those that call requireView only
 * work while the view exists.
 */
package com.lanvenix.rei.ui.checkout.shippingdetail

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.valrivio.mobile.model.checkout.Order
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.analytics.AnalyticsTracker
import com.lanvenix.rei.themes.ThemeableFragment
import com.lanvenix.rei.ui.checkout.view.CheckoutReviewAndSubmitView
import com.lanvenix.rei.util.OrderUtils
import unnamed.CheckoutPageEvent

open class ShippingDetailFragment() : ThemeableFragment() {
    // The order travels in the arguments, so the fragment that the system recreates through the
    // no-arg constructor reads the same order.
    protected val order: Order by lazy { requireArguments().getParcelable<Order>("KEY_ORDER")!! }

    /**
     * Used when creating the fragment in code; the order must sit under KEY_ORDER, because the
     * lazy order property reads only that key and throws on first access if the arguments or the
     * key are missing.
     */
    constructor(order: Order) : this() {
        arguments = Bundle().apply { putParcelable("KEY_ORDER", order) }
    }

    private fun setupBackButton() {
        requireView().findViewById<Button>(ViewIds.btnBack).setOnClickListener {
            activity?.onBackPressed()
        }
    }

    override fun getLayoutResId() = R.layout.shipping_detail_fragment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupBackButton()
        // bindReviewView is the first to read order, so the lazy argument lookup first happens
        // here.
        bindReviewView()
        trackPageView()

    }

    open fun trackPageView() {
        AnalyticsTracker.track(CheckoutPageEvent(order))
    }

    open fun setPickupExplanationVisible(isVisible:Boolean) {
        // Passing true hides the explanation
        val view = requireView().findViewById<TextView>(ViewIds.lblPickupExplanation)
        view.visibility = if (isVisible) View.GONE else View.VISIBLE
    }

    open fun bindReviewView() {
        val reviewMode = if (OrderUtils.hasStorePickupItems(order)) {
            CheckoutReviewAndSubmitView.MODE.SHIPPING_WITH_ADDRESS
        } else {
            CheckoutReviewAndSubmitView.MODE.SHIPPING_WITHOUT_ADDRESS
        }
        val view = requireView().findViewById<CheckoutReviewAndSubmitView>(ViewIds.reviewAndSubmitView)
        view.setOrderAndMode(order, reviewMode)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_shipping_detail, menu)
        refreshTheme()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // The modify item uses an action view, so the click listener goes on its lblModify label
        // rather than on the item; if the item or its action view is missing, the safe calls skip
        // the wiring.
        val modifyAction = menu.findItem(R.id.menu_modify)
        val lblModify = modifyAction?.actionView?.findViewById<TextView>(R.id.lblModify)
        lblModify?.setOnClickListener {
            // Finishing the activity leaves the whole host screen, not only this fragment.
            activity?.finish()
        }
    }

    override fun onResume() {
        super.onResume()
        setScreenTitle(R.string.shipping_details)
        // True hides the explanation here; PickupDetailFragment's override ignores the argument
        // and keeps the explanation visible.
        setPickupExplanationVisible(true)
    }
}
