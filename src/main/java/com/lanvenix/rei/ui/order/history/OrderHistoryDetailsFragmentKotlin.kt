/*
 * Shows the details of one order, starting either from a parcelled order or from an order id plus
 * lookup fields placed in the fragment arguments. readArguments copies those arguments into the
 * view model on attach, before onViewCreated subscribes, so a parcelled order is already held by
 * the view model's LiveData when observation begins. After the view exists, the fragment observes
 * the view model's data, error, loading and navigation streams, and wires taps on the footer,
 * shipping and billing views back to view model methods. Data updates fill the three section
 * views; navigation events push fragments or launch dial and view intents.
 */
package com.lanvenix.rei.ui.order.history

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import com.valrivio.mobile.model.order.OrderFulfillmentGroup
import com.valrivio.mobile.model.order.OrderFulfillmentItem
import com.valrivio.mobile.model.order.OrderHistoryData
import com.valrivio.mobile.model.order.OrderHistoryDetail
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.analytics.AnalyticsTracker
import com.lanvenix.rei.ui.WebviewFragment
import com.lanvenix.rei.ui.base.BaseLiveDataFragment
import com.lanvenix.rei.ui.base.BaseViewModel
import com.lanvenix.rei.ui.giftcard.GiftCardFragment
import com.lanvenix.rei.ui.order.history.group.OrderHistoryGroupDetailsFragment
import com.lanvenix.rei.ui.order.history.view.OrderHistoryDetailsBillingGroupView
import com.lanvenix.rei.ui.order.history.view.OrderHistoryDetailsFooterView
import com.lanvenix.rei.ui.order.history.view.OrderHistoryDetailsOverviewView
import com.lanvenix.rei.ui.order.history.view.OrderHistoryDetailsShippingGroupsView
import com.lanvenix.rei.ui.product.ProductDetailsFragment
import com.lanvenix.rei.ui.store.StoreDetailsFragment
import com.lanvenix.rei.util.nonNullObserve as observeNonNull
import com.lanvenix.rei.util.visible as setVisible
import unnamed.NoArgFunction
import unnamed.UnaryFunction

class OrderHistoryDetailsFragmentKotlin : BaseLiveDataFragment() {

    // Observer methods -----------------------------------------------------------------------------------------------
    
    private fun onOrderHistory(orderHistoryData: OrderHistoryData) {
        // The content container is shown again here because onOrderHistoryLoading hides it when
        // loading starts; views are looked up by id on every call rather than kept in fields.
        val container = requireView().findViewById<ConstraintLayout>(ViewIds.orderHistoryContentView)
        container.setVisible(true)
        
        val overview = requireView().findViewById<OrderHistoryDetailsOverviewView>(ViewIds.orderHistoryOverviewView)
        // The same order object goes to all three section views, and each renders its own part of
        // it.
        overview.order = orderHistoryData

        val shipping = requireView().findViewById<OrderHistoryDetailsShippingGroupsView>(ViewIds.orderHistoryShippingGroupsView)
        shipping.order = orderHistoryData

        val billing = requireView().findViewById<OrderHistoryDetailsBillingGroupView>(ViewIds.orderHistoryBillingGroupView)
        billing.order = orderHistoryData
    }

    private fun onOrderHistoryError(throwable: Throwable) {
        // The throwable is not inspected; every error shows the same short message.
        Toast.makeText(context!!, R.string.error_loading_order_history_details, Toast.LENGTH_SHORT).show()
    }

    private fun onOrderHistoryLoading(loading: Boolean) {
        // Loading true hides the content and shows progress; false only hides progress, so the
        // content stays hidden until onOrderHistory makes it visible.
        if (loading) {
            val container = requireView().findViewById<ConstraintLayout>(ViewIds.orderHistoryContentView)
            container.setVisible(false)
            showProgress()
        } else if (!loading) {
            hideProgress()
        }
    } 
    
    private fun oldFullfillmentItemClicked(fulfillmentItem: OrderFulfillmentItem) {
        // Gift certificate checks come first, so a gift item that also has a SKU opens the gift
        // card screen; an item that is neither a gift nor has a non-empty SKU is ignored.
        when {
            (fulfillmentItem.isGiftCertificate || fulfillmentItem.isEmailGiftCertificate || fulfillmentItem.isPhysicalGiftCertificate) -> {               
                // Only the email flag is passed, so plain and physical certificates both open the
                // gift card screen with false.
                pushFragment(GiftCardFragment.newInstance(fulfillmentItem.isEmailGiftCertificate))
            }
            (fulfillmentItem.sku.skuNumber?.isNotEmpty() == true) -> {
                val skuNumber = fulfillmentItem.sku.skuNumber
                pushFragment(ProductDetailsFragment.newInstance(skuNumber))
            }
        }
    }
 
    private fun onNavCall(phoneNumber: String) {
        // fromParts builds a tel: URI from the number, and ACTION_DIAL opens the dialer with it
        // filled in without placing the call.
        val uri = Uri.fromParts("tel", phoneNumber, null)
        val intent = Intent(Intent.ACTION_DIAL, uri)

        try {
            // With no dialer installed the exception is swallowed and the tap does nothing.
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No apps can handle this request
        }
    }

    private fun onNavGroupDetail(groupDetailData: Pair<OrderHistoryDetail, OrderFulfillmentGroup>) {
        // The group is passed by its id alongside the full order detail.
        val fragment = OrderHistoryGroupDetailsFragment.newInstance(groupDetailData.first, groupDetailData.second.id)
        pushFragment(fragment)
    }

    private fun onNavHelpUrl(url: String) {
        // This analytics event fires for every URL delivered through the web URL event.
        AnalyticsTracker.trackFormatted("shop_rei difference_help")
        val webViewTitle = getString(R.string.needHelp)
        val fragment = WebviewFragment.newInstance(webViewTitle, url, true)
        pushFragment(fragment)
    }

    private fun onNavStore(storeNumber: Int) {
        pushFragment(StoreDetailsFragment.newInstanceByNumber(storeNumber))
    }

    private fun onNavTaxInfo(url: String) {
        pushFragment(WebviewFragment.newInstance(getString(R.string.tax_information), url, true))
    }

    private fun onNavTrackingUrl(url: String) {
        // The tracking URL opens in whichever external app handles ACTION_VIEW for it, not in a
        // pushed fragment.
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = android.net.Uri.parse(url)
        startActivity(intent)
    }
    
    private fun openCurbsidePickupWebView(url: String) {
         // Despite the name, this opens the URL in an external app through the same ACTION_VIEW
         // intent as onNavTrackingUrl, not in a WebviewFragment.
         val intent = Intent(Intent.ACTION_VIEW)
         intent.data = android.net.Uri.parse(url)
         startActivity(intent)
    }
    
    // Boilerplate Fragment/Observer setup ----------------------------------------------------------------------------
    
    private val viewModel: OrderHistoryDetailsViewModel by viewModels()

    private fun readArguments() {
        // Arguments are required, so the fragment must be built through one of the companion
        // factories.
        val args = arguments!!
        // ARG_ORDER wins when both keys are present; with neither key the view model is left
        // untouched.
        if (args.containsKey(ARG_ORDER)) {
            viewModel.getOrderHistoryData().value = args.getParcelable(ARG_ORDER)
        } else if (args.containsKey(ARG_ORDER_ID)) {
            // The retail flag feeds setForceRefresh, the last name setReferrer and the zipcode
            // setReferrerDetail; keys left out by the factory read back as null.
            viewModel.setForceRefresh(args.getBoolean(ARG_RETAIL))
            viewModel.setReferrer(args.getString(ARG_ORDER_LAST_NAME))
            viewModel.setReferrerDetail(args.getString(ARG_ORDER_ZIPCODE))
            // The id is set after the other three values, so they are already in place when it
            // arrives.
            viewModel.setOrderId(args.getString(ARG_ORDER_ID))
        }
    }

    override fun getLayoutResId() = R.layout.fragment_order_history_details_kotlin

    override fun getViewModel(): BaseViewModel = viewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Runs on every attach, always before onViewCreated registers the observers.
        readArguments()
    }

    override fun onResume() {
        super.onResume()

        // Set on each resume so the title comes back after returning from a pushed fragment.
        setToolbarTitle(R.string.order_history_details_title)
    }

    override fun onStart() {
        super.onStart()

        AnalyticsTracker.trackCustomEvent(
            "rei:order history detail",
            "your account",
            "your account",
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observers are bound to viewLifecycleOwner, so they are dropped with the view and
        // registered afresh for a recreated view rather than piling up.
        viewModel.getOrderHistoryData().observeNonNull(viewLifecycleOwner, ::onOrderHistory)
        viewModel.getErrorEvent().observeNonNull(viewLifecycleOwner, ::onOrderHistoryError)
        viewModel.getLoading().observeNonNull(viewLifecycleOwner, ::onOrderHistoryLoading)
        
        viewModel.getCallEvent().observeNonNull(viewLifecycleOwner, ::onNavCall)
        viewModel.getGroupDetailEvent().observeNonNull(viewLifecycleOwner, ::onNavGroupDetail)
        viewModel.getTrackingUrlEvent().observeNonNull(viewLifecycleOwner, ::onNavTrackingUrl)
        viewModel.getWebUrlEvent().observeNonNull(viewLifecycleOwner, ::onNavHelpUrl)
        viewModel.getTaxInfoEvent().observeNonNull(viewLifecycleOwner, ::onNavTaxInfo)
        viewModel.getStoreDetailEvent().observeNonNull(viewLifecycleOwner, ::onNavStore)
        
        requireView().findViewById<OrderHistoryDetailsFooterView>(ViewIds.orderHistoryFooterView).run {
            // Footer call taps go to callStorePhone; the dial itself happens when getCallEvent
            // delivers a number to onNavCall.
            callClickListener = viewModel::callStorePhone
        }

        requireView().findViewById<OrderHistoryDetailsShippingGroupsView>(ViewIds.orderHistoryShippingGroupsView).run {
            // Track, help, store and group taps go through the view model and return through the
            // events observed above; curbside and old item taps are handled in this fragment.
            trackClickListener = UnaryFunction(viewModel::trackOrder)
            helpClickListener = UnaryFunction(viewModel::openUrl)
            storeClickListener = UnaryFunction(viewModel::selectStore)
                    
            groupDetailsClickListener = UnaryFunction(viewModel::selectFulfillmentGroup)
            // The this@ label is needed because inside run the receiver is the shipping view.
            imHereClickListener = UnaryFunction(this@OrderHistoryDetailsFragmentKotlin::openCurbsidePickupWebView)
            oldFulfillmentItemClickListener = UnaryFunction(this@OrderHistoryDetailsFragmentKotlin::oldFullfillmentItemClicked)
        }
        
        requireView().findViewById<OrderHistoryDetailsBillingGroupView>(ViewIds.orderHistoryBillingGroupView).apply {
            taxInfoClickListener = NoArgFunction(viewModel::showTaxInfo)
        }
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * ARG_ORDER and ARG_ORDER_ID decide which branch readArguments takes; the other keys are
         * read only on the id path.
         */
        private const val ARG_ORDER = "ARG_ORDER"
        private const val ARG_RETAIL = "ARG_RETAIL"
        private const val ARG_ORDER_ID = "ARG_ORDER_ID"
        private const val ARG_ORDER_LAST_NAME = "ARG_ORDER_LAST_NAME"
        private const val ARG_ORDER_ZIPCODE = "ARG_ORDER_ZIPCODE"

        @JvmStatic fun newInstanceForOrder(order: OrderHistoryData): OrderHistoryDetailsFragmentKotlin {
            return OrderHistoryDetailsFragmentKotlin().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_ORDER, order)
                }
            }
        }

        /**
         * The retail flag is always stored, while a null lastName or zipcode is simply left out of
         * the bundle.
         */
        @JvmStatic fun newInstanceForOrderId(
            orderId: String,
            retail: Boolean,
            lastName: String?,
            zipcode: String?
        ): OrderHistoryDetailsFragmentKotlin {
            return OrderHistoryDetailsFragmentKotlin().apply {
                arguments = Bundle().apply {
                    putString(ARG_ORDER_ID, orderId)
                    putBoolean(ARG_RETAIL, retail)
                    lastName?.let { putString(ARG_ORDER_LAST_NAME, it) }
                    zipcode?.let { putString(ARG_ORDER_ZIPCODE, it) }
                }
            }
        }
    }
}
