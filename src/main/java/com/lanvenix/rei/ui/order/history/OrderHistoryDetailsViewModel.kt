/*
 * Holds the state for one order's detail screen. setOrderId starts a fetch on an IO thread, using
 * the other inputs as they stand at that moment. Results and failures come back on the main thread
 * into LiveData. One-shot user actions, such as a call, a store, tax info and tracking or web
 * links, are sent as single events, most of them after an analytics call. Subscriptions are
 * gathered and cancelled when the model is cleared.
 */
package com.lanvenix.rei.ui.order.history

import androidx.lifecycle.MutableLiveData
import com.valrivio.mobile.model.order.OrderFulfillmentGroup
import com.valrivio.mobile.model.order.OrderHistoryData
import com.valrivio.mobile.model.order.OrderHistoryDetail
import com.lanvenix.rei.analytics.AnalyticsTracker
import com.lanvenix.rei.model.REIAccountInfo
import com.lanvenix.rei.ui.base.BaseViewModel
import com.lanvenix.rei.ui.util.SingleEventLiveData
import com.lanvenix.rei.util.plusAssign as addSubscription
import unnamed.OrderHistoryService
import unnamed.OrderHistoryServiceImpl
import unnamed.UrlBuilder
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import rx.android.schedulers.AndroidSchedulers

class OrderHistoryDetailsViewModel : BaseViewModel() {

    // inputs
    private var orderId: String? = null
    /**
     * Read only when setOrderId fetches, so the setters for this field and the two referrer fields
     * must run before it.
     */
    private var forceRefresh: Boolean = false
    private var referrer: String? = null
    private var referrerDetail: String? = null

    // outputs
    private val orderHistoryData: MutableLiveData<OrderHistoryData> = MutableLiveData()
    /**
     * True from the start of a fetch until data or an error arrives.
     */
    private val loading: MutableLiveData<Boolean> = MutableLiveData()
    private val errorEvent: SingleEventLiveData<Throwable> = SingleEventLiveData()
    private val groupDetailEvent: SingleEventLiveData<Pair<OrderHistoryDetail, OrderFulfillmentGroup>> = SingleEventLiveData()
    private val trackingUrlEvent: SingleEventLiveData<String> = SingleEventLiveData()
    private val webUrlEvent: SingleEventLiveData<String> = SingleEventLiveData()
    private val taxInfoEvent: SingleEventLiveData<String> = SingleEventLiveData()
    /**
     * Carries a store id for the screen to open store details.
     */
    private val storeDetailEvent: SingleEventLiveData<Int> = SingleEventLiveData()
    private val callEvent: SingleEventLiveData<String> = SingleEventLiveData()

    // interactors
    private val orderHistoryInteractor: OrderHistoryService by lazy { OrderHistoryServiceImpl() }

    // disposables
    private val subscriptions = CompositeSubscription()

    private fun fetchOrderHistory(orderId: String, forceRefresh: Boolean, referrer: String?, referrerDetail: String?) {
        loading.value = true
        // forceRefresh is passed as includeItems, referrer as lastName and referrerDetail as
        // zipCode.
        val sub = orderHistoryInteractor.fetch(orderId,
                includeItems = forceRefresh,
                isLoggedUser = REIAccountInfo.isLoggedIn(),
                lastName = referrer,
                zipCode = referrerDetail)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        OrderHistoryCallbackAdapter<OrderHistoryData> { postOrderHistory(it) },
                        OrderHistoryCallbackAdapter<Throwable> { postError(it) }
                )
        // Kept so that onCleared can cancel a fetch still in flight.
        subscriptions.addSubscription(sub)
    }

    private fun postOrderHistory(data: OrderHistoryData) {
        loading.value = false
        orderHistoryData.value = data
    }

    /**
     * Clears loading as well, so it does not stay true after a failure.
     */
    private fun postError(e: Throwable) {
        e.printStackTrace()
        loading.value = false
        errorEvent.value = e
    }

    fun getOrderHistoryData(): MutableLiveData<OrderHistoryData> {
        return orderHistoryData
    }

    fun getLoading(): MutableLiveData<Boolean> {
        return loading
    }

    fun getErrorEvent(): SingleEventLiveData<Throwable> {
        return errorEvent
    }

    fun getGroupDetailEvent(): SingleEventLiveData<Pair<OrderHistoryDetail, OrderFulfillmentGroup>> {
        return groupDetailEvent
    }

    fun getTrackingUrlEvent(): SingleEventLiveData<String> {
        return trackingUrlEvent
    }

    fun getWebUrlEvent(): SingleEventLiveData<String> {
        return webUrlEvent
    }

    fun getTaxInfoEvent(): SingleEventLiveData<String> {
        return taxInfoEvent
    }

    fun getStoreDetailEvent(): SingleEventLiveData<Int> {
        return storeDetailEvent
    }

    fun getCallEvent(): SingleEventLiveData<String> {
        return callEvent
    }

    fun callStorePhone() {
        AnalyticsTracker.trackFormatted("acme:order history detail_call acme")
        // A fixed number string is emitted for the screen to act on.
        callEvent.value = "18005550199"
    }

    fun selectFulfillmentGroup(group: OrderFulfillmentGroup) {
        // Does nothing until order data has loaded; the pair joins the loaded details with the
        // chosen group.
        orderHistoryData.value?.let { orderHistoryData ->
            AnalyticsTracker.trackFormatted("acme:order history detail_group details")
            groupDetailEvent.value = Pair(orderHistoryData.details, group)
        }
    }

    /**
     * Unlike the other actions, this one makes no analytics call.
     */
    fun openUrl(url: String) {
        webUrlEvent.value = url
    }

    fun selectStore(storeId: Int) {
        AnalyticsTracker.trackFormatted("acme:order history detail_store details")
        storeDetailEvent.value = storeId
    }

    fun showTaxInfo() {
        // The URL is resolved by page key on each call.
        val url = UrlBuilder.getPageUrl("pageTaxInfo")
        AnalyticsTracker.trackFormatted("acme:order history detail_tax info")
        taxInfoEvent.value = url
    }

    fun trackOrder(url: String) {
        AnalyticsTracker.trackFormatted("acme:order history detail_track")
        trackingUrlEvent.value = url
    }

    fun setReferrer(referrer: String?) {
        this.referrer = referrer
    }

    fun setOrderId(orderId: String?) {
        // Passing the same id again does nothing, so repeated calls do not refetch, and changing
        // forceRefresh alone never triggers a new fetch.
        if (this.orderId != orderId) {
            this.orderId = orderId
            // A null id is stored but fetches nothing, and the existing data stays.
            if (orderId != null) {
                fetchOrderHistory(orderId, forceRefresh, referrer, referrerDetail)
            }
        }
    }

    /**
     * Changing this after the id is set has no effect until a different id arrives.
     */
    fun setForceRefresh(forceRefresh: Boolean) {
        this.forceRefresh = forceRefresh
    }

    fun setReferrerDetail(referrerDetail: String?) {
        this.referrerDetail = referrerDetail
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels any pending fetch, so its callbacks no longer reach the LiveData of a cleared
        // model.
        subscriptions.unsubscribe()
    }

}
