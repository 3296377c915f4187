/*
 * Turns checkout line items into unfulfillment rows off the main thread and pushes them to the
 * view, then sends the stored rows to the cart when the user submits. Both requests run on a
 * background scheduler, report on the main thread, and live in one CompositeSubscription so that
 * release can cancel them together. Each request replaces its own earlier subscription, and
 * release drops the view reference so late results are ignored.
 */
package com.lanvenix.rei.ui.checkout.unfulfillment

import com.valrivio.mobile.model.checkout.CheckoutLineItem
import com.lanvenix.rei.model.checkout.UnfulfillmentCheckoutItemUI
import com.lanvenix.rei.util.FulfillmentUtil
import rx.Observable
import unnamed.SchedulerProvider
import rx.Subscription
import rx.subscriptions.CompositeSubscription
import rx.android.schedulers.AndroidSchedulers

class UnfulfillmentPresenterImpl(viewTmp: UnfulfillmentViewContract) : UnfulfillmentPresenter {
    private object UnfulfillmentItemsMapper {
        fun call(checkoutItems: List<CheckoutLineItem>): Observable<ArrayList<UnfulfillmentCheckoutItemUI>> {
            return FulfillmentUtil.toUnfulfillmentItems(checkoutItems)
        }
    }

    override fun release() {
        view = null
        // clear unsubscribes and drops every request but leaves the composite usable, so later
        // loads can still be added to it.
        if (!subscriptions.isUnsubscribed) {
            subscriptions.clear()
        }
    }

    var view: UnfulfillmentViewContract? = viewTmp
        private set

    private var itemsSubscription: Subscription? = null
    private var cartSubscription: Subscription? = null

    /**
     * Written by the load pipeline before the rows reach the view; submitUnfulfillments sends this
     * list, which is empty until a load succeeds.
     */
    var unfulfillments: List<UnfulfillmentCheckoutItemUI> = listOf<UnfulfillmentCheckoutItemUI>()
    private val subscriptions: CompositeSubscription = CompositeSubscription()

    override fun loadUnfulfillments(checkoutItems: List<CheckoutLineItem>) {
        // remove also unsubscribes the earlier load, so only the newest load can deliver rows.
        itemsSubscription?.let { subscriptions.remove(it) }
        itemsSubscription = Observable.just(checkoutItems)
            .flatMap(UnfulfillmentItemsMapper::call)
            .doOnNext(
                { unfulfillments = it }
            )
            .subscribeOn(SchedulerProvider.background())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                { view?.showUnfulfillments(it) },
                {
                    // Uses the exception text when the message is null, then leaves the screen
                    // because there is nothing to list.
                    view?.showError(it.message ?: it.toString())
                    view?.closeScreen()
                })
        subscriptions.add(itemsSubscription)
    }

    override fun submitUnfulfillments() {
        view?.showLoading()
        cartSubscription?.let { subscriptions.remove(it) }
        // On success the loading dialog is hidden and the screen pops. On failure the user stays
        // on the screen and sees the error, so submit can be tried again.
        cartSubscription = FulfillmentUtil.updateCart(unfulfillments)
            .subscribeOn(SchedulerProvider.background())
            .observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe(
                {
                    view?.hideLoading()
                    view?.popBackStack()
                }, {
                    view?.hideLoading()
                    view?.showError(it.message ?: it.toString())
                })
        subscriptions.add(cartSubscription)
    }
}
