/*
 * Shows the details of one fulfillment group from an order-history record and routes taps on its
 * items to other screens. newInstance stores the order and group id in the fragment arguments, and
 * the lazy view model factory reads them back. onViewCreated watches the view model's group data
 * to fill in the title, toolbar and items view. It also watches the navigation LiveData fields to
 * push fragments or show a dialog. Item taps in the items view go back to the view model, which
 * sets those navigation fields, so the loop runs fragment → view model → fragment.
 */
package com.lanvenix.rei.ui.order.history.group

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.valrivio.mobile.model.order.OrderHistoryDetail
import com.lanvenix.rei.R
import com.lanvenix.rei.analytics.AnalyticsTracker
import com.lanvenix.rei.ui.WebviewFragment
import com.lanvenix.rei.ui.base.BaseLiveDataFragment
import com.lanvenix.rei.ui.base.BaseViewModel
import com.lanvenix.rei.ui.dialog.AlertDialogFragment
import com.lanvenix.rei.ui.giftcard.GiftCardFragment
import com.lanvenix.rei.ui.order.history.group.view.OrderHistoryGroupDetailsItemsView
import com.lanvenix.rei.ui.product.ProductDetailsFragment
import com.lanvenix.rei.util.nonNullObserve as observeNonNull
import com.lanvenix.rei.util.visible as setVisible
import unnamed.UnaryFunction

class OrderHistoryGroupDetailsFragment : BaseLiveDataFragment() {
    override fun onStart() {
        super.onStart()
        // Runs on every start, so coming back from a pushed screen reports the event again.
        AnalyticsTracker.trackCustomEvent("rei:order history group detail", "your account", "your account", false)
    }

    companion object {
        /**
         * These keys are written in newInstance and read in the factory, so both sides must use
         * the same key.
         */
        private const val ARG_ORDER = "ARG_ORDER"
        private const val ARG_GROUP_ID = "ARG_GROUP_ID"

        /**
         * This is the only way to supply the arguments the factory needs, because the factory
         * dereferences them with !!.
         */
        fun newInstance(order: OrderHistoryDetail, groupId: Long): OrderHistoryGroupDetailsFragment {
            val frag = OrderHistoryGroupDetailsFragment()
            frag.arguments = Bundle().apply {
                putParcelable(ARG_ORDER, order)
                putLong(ARG_GROUP_ID, groupId)
            }
            return frag
        }
    }

    /**
     * Built on first use. ViewModelProviders hands back the existing instance for this fragment if
     * there is one, so the factory only runs when no view model exists yet.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(aClass: Class<T>): T {
                // A missing order throws a NullPointerException here, while a missing group id
                // reads as 0.
                val order: OrderHistoryDetail = arguments!!.getParcelable(ARG_ORDER)!!
                val groupId = arguments!!.getLong(ARG_GROUP_ID)
                @Suppress("UNCHECKED_CAST")
                return OrderHistoryGroupDetailsViewModel(order, groupId) as T
            }
        })[OrderHistoryGroupDetailsViewModel::class.java]
    }

    override fun getViewModel(): BaseViewModel = viewModel

    override fun getLayoutResId() = R.layout.fragment_order_history_group_details

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs only once the view model has found the group, and the content view is made
        // visible only here.
        viewModel.groupData.observeNonNull(viewLifecycleOwner) { (order, group) ->
            requireView().findViewById<ConstraintLayout>(R.id.groupContentView).setVisible(true)

            // A retail purchase gets a fixed heading. Otherwise the heading is formatted with the
            // group id and the group count, for example id 2 in an order with 3 groups passes 2
            // and 3.
            view.findViewById<TextView>(R.id.groupTitleView).text = when {
                order.isRetailPurchase -> getString(R.string.order_history_group_details_retail_heading)
                else -> getString(R.string.order_history_group_details_online_heading, group.id, order.fulfillmentGroups.size)
            }

            // A group with a store address gets the _rspu_title string, and every other group gets
            // the _dtc_title string.
            setToolbarTitle(when {
                group.storeAddress != null -> R.string.order_history_group_details_rspu_title
                else -> R.string.order_history_group_details_dtc_title
            }.let { getString(it) })

            // The custom view receives the whole group and renders its items.
            view.findViewById<OrderHistoryGroupDetailsItemsView>(R.id.groupItemsView).group = group
        }
        // Each navigation field is tied to a method that acts on the value it carries.
        viewModel.productNav.observeNonNull(viewLifecycleOwner, ::showProductDetails)

        viewModel.giftCardNav.observeNonNull(viewLifecycleOwner, ::showGiftCard)

        // The Unit value is ignored, and each emission opens the membership benefits web view.
        viewModel.webviewNav.observe(viewLifecycleOwner) {
            showWebview()
        }

        viewModel.reviewNav.observeNonNull(viewLifecycleOwner, ::showReview)
        viewModel.reviewRegisterNav.observeNonNull(viewLifecycleOwner, ::showReviewRegister)
        viewModel.reviewEmployeeDisclaimerNav.observeNonNull(viewLifecycleOwner, ::showReviewEmployeeError)

        // The observers are registered before these listeners, so a click's navigation result
        // already has a receiver.
        view.findViewById<OrderHistoryGroupDetailsItemsView>(R.id.groupItemsView).run {
            itemClickListener = UnaryFunction(viewModel::onItemClick)
            itemReviewClickListener = UnaryFunction(viewModel::onItemReviewClick)
        }
    }

    private fun showReviewEmployeeError(sku: String) {
        // The message is fixed and does not include the sku.
        val dialog = AlertDialogFragment.Builder(R.string.review_employee_error).build()
        showDialog(dialog)
    }

    private fun showReview(sku: String) {
    }

    private fun showReviewRegister(sku: String) {
    }

    private fun showProductDetails(sku: String) {
        showFragment(ProductDetailsFragment.newInstance(sku))
    }

    /**
     * The view model passes true for email gift certificates and false for physical ones.
     */
    private fun showGiftCard(email: Boolean) {
        showFragment(GiftCardFragment.newInstance(email))
    }

    private fun showWebview() {
        showFragment(WebviewFragment.newMembershipBenefitsFragment())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
