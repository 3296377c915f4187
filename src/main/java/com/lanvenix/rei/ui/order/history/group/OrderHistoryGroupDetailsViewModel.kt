/*
 * Holds the state for the group details screen. The constructor looks up the group by id in the
 * order and publishes the order and group together once. The fragment forwards item taps to
 * onItemClick and onItemReviewClick, which pick a navigation LiveData field to set, and the
 * fragment observes those fields. The account manager defaults to the shared instance but can be
 * passed in.
 */
package com.lanvenix.rei.ui.order.history.group

import androidx.lifecycle.MutableLiveData
import com.valrivio.mobile.model.order.OrderFulfillmentGroup
import com.valrivio.mobile.model.order.OrderFulfillmentItem
import com.valrivio.mobile.model.order.OrderHistoryDetail
import com.lanvenix.rei.analytics.AnalyticsTracker
import com.lanvenix.rei.api.AccountResourceManager
import com.lanvenix.rei.ui.base.BaseViewModel
import com.lanvenix.rei.ui.util.SingleEventLiveData
import rx.subscriptions.CompositeSubscription

class OrderHistoryGroupDetailsViewModel(private val order: OrderHistoryDetail,
                                        private val groupId: Long,
                                        private val accountManager: AccountResourceManager = AccountResourceManager.getInstance()) : BaseViewModel() {
    /**
     * This is set only in init, so when no group matches it never gets a value.
     */
    val groupData = MutableLiveData<Pair<OrderHistoryDetail, OrderFulfillmentGroup>>()
    val webviewNav = SingleEventLiveData<Unit>()
    val giftCardNav = SingleEventLiveData<Boolean>()
    val productNav = SingleEventLiveData<String>()
    val reviewNav = SingleEventLiveData<String>()
    val reviewRegisterNav = SingleEventLiveData<String>()
    val reviewEmployeeDisclaimerNav = SingleEventLiveData<String>()

    private val disposables = CompositeSubscription()

    init {
        // If several groups share the id, the first one wins.
        order.fulfillmentGroups.firstOrNull { groupId == it.id }?.let { group ->
            groupData.value = Pair(order, group)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // This releases anything added to the composite when the view model is cleared.
        disposables.unsubscribe()
    }

    fun onItemClick(item: OrderFulfillmentItem) {
        // Items without a sku number return before the analytics call, so nothing is tracked and
        // nothing navigates.
        val sku = item.sku?.skuNumber ?: return
        AnalyticsTracker.trackFormatted("rei:order history group detail_item_details")
        // Branch order matters: the promo check comes first, so an item that is also flagged as
        // email goes nowhere.
        val navToProductIfTracked = {
            if (item.isPromoGiftCertificate) {
                // do nothing
            } else if (item.isEmailGiftCertificate) {
                giftCardNav.value = true
            } else if (item.isPhysicalGiftCertificate) {
                giftCardNav.value = false
            } else if (item.isMembership) {
                webviewNav.clear()
            } else {
                productNav.value = sku
            }
        }

        navToProductIfTracked()

    }

    fun onItemReviewClick(item: OrderFulfillmentItem) {
        fun startReviewIfTracked() {
            val sku = item.sku?.skuNumber ?: return

            // With no sku or no account resource, the method exits silently with no analytics.
            val resource = accountManager.resource ?: return
            val registration = resource.reviewerRegistration

            // A null registration sends the user to registration, and any other value goes to
            // review. Each path logs its own event.
            if (registration == null) {
                AnalyticsTracker.trackFormatted("rei:order history group detail_item_review registration")
                reviewRegisterNav.value = sku
            } else {
                AnalyticsTracker.trackFormatted("rei:order history group detail_item review")
                reviewNav.value = sku
            }
        }

        startReviewIfTracked()
    }
}
