/*
 * Presenter for find-in-store. applyLocation runs a store search with the screen's params on a
 * background thread and shows the results or an error on the main thread. A tapped store either
 * goes through a confirmation in the view or finishes the flow at once; finishing navigates back
 * and posts a FindInStoreSelectedEvent. The inherited list-loading calls do nothing here. After
 * release, applyLocation no longer searches.
 */
package com.lanvenix.rei.ui.account.personalization.findInStore

import android.location.Location
import com.valrivio.domain.rei.stores.StoreInteractor
import com.valrivio.domain.rei.stores.StoreInteractorImpl
import com.valrivio.mobile.model.geo.GeoLocation
import com.valrivio.mobile.model.store.RetailStore
import com.lanvenix.rei.ReiApplication
import com.lanvenix.rei.event.FindInStoreSelectedEvent
import com.lanvenix.rei.model.store.RetailStoreUiObject
import com.lanvenix.rei.ui.account.personalization.PreferredStorePresenter
import com.lanvenix.rei.ui.store.view.StoreLocatorView
import com.lanvenix.rei.util.GeoUtils
import rx.schedulers.Schedulers
import rx.Subscription
import rx.subscriptions.CompositeSubscription
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.Subscriptions

class FindInStorePresenter(private val storeParams: HashMap<String, String>?) : PreferredStorePresenter() {

    private var storeInteractor2: StoreInteractor? = StoreInteractorImpl()
    private val subscriptions = CompositeSubscription()
    /**
     * Tracks the latest search so that a new one can replace it in subscriptions.
     */
    private var searchSubscription: Subscription = Subscriptions.empty()
    private var lastLocation2: Location? = null

    fun release() {
        storeInteractor2 = null
        subscriptions.unsubscribe()
    }


    fun onStoreSelected3(store: RetailStore) {
        val v = value
        if (v is FindInStoreView) {
            // Confirmation is asked only when storeNumber is zero or below. Otherwise the tapped
            // store ends the flow unsaved, whether or not it matches storeNumber.
            if (storeNumber <= 0) {
                v.confirmStoreSelection(store)
            } else {
                if (store.storeNumber == storeNumber) {
                    finishWithStore(store)
                } else {
                    finishWithStore(store)
                }
            }
        }
    }


    fun finishWithoutSaving(store: RetailStore) {
        finishWithStore(store)
    }

    fun savePreferredStoreAndFinish(store: RetailStore) {
        onStoreSelected2(store)
        finishWithStore(store)
    }

    /**
     * Does nothing unless the current view is a FindInStoreView; it navigates back first and then
     * posts the event.
     */
    private fun finishWithStore(store: RetailStore) {
        val v = value
        if (v is FindInStoreView) {
            val findInStoreView = value as FindInStoreView?
            findInStoreView!!.navigateBack()
            ReiApplication.getAppState().post(FindInStoreSelectedEvent(store))
        }
    }

    override fun loadAllStores() {

    }

    override fun refreshStores() {
    }

    private fun showStores(stores: List<RetailStoreUiObject>,
                           location: GeoLocation?) {
        val view = value as StoreLocatorView?
        if (view != null) {
            view.clearValue()
            view.showSearchResults(storeNumber, stores, location, true)
        }
    }

    private fun showError(error: Throwable) {
        val view = value as StoreLocatorView?
        if (view != null) {
            view.clearValue()
            view.showMessage(error.message)
        }
    }


    override fun applyLocation(location: GeoLocation?){
        if (location != null) {
            val newLocation = GeoUtils.toLocation(location)
            // Example: a second call with a location that GeoUtils treats as the same as
            // lastLocation2 returns here without a new search. A null location skips this check
            // and always searches.
            if (lastLocation2 != null
                && GeoUtils.isSameLocation(lastLocation2!!,
                    GeoUtils.toLocation(location))) {
                return
            }
            lastLocation2 = newLocation
        }

        if (storeInteractor2 == null) {
            return
        }

        val locatorView = value as StoreLocatorView
        locatorView.showProgress()

        // remove also unsubscribes the previous search, so a slower earlier result can't overwrite
        // this one.
        subscriptions.remove(searchSubscription)
        searchSubscription = storeInteractor2!!
            .findInStores(storeParams,location, storeNumber)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                storeResults -> showStores(storeResults, location)},
                { e -> showError(e) })
        subscriptions.add(searchSubscription)
    }
}
