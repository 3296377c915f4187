/*
 * Loads one store's details, exposes them as LiveData, and turns user taps into one-shot events
 * for the screen. setStoreId or setAddressQuery starts a fetch through storeInteractor. The result
 * fills storeData and detailsData. Changes to storeData, through mediator sources, fetch class
 * events and recompute whether this is the user's saved store. All Rx subscriptions go into one
 * CompositeSubscription, which is cleared in onCleared.
 */
package com.lanvenix.rei.ui.store

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import com.valrivio.domain.rei.classevent.ClassesEventsImpl
import com.valrivio.domain.rei.classevent.ClassesEventsInteractor
import com.valrivio.domain.rei.stores.StoreInteractor
import com.valrivio.domain.rei.stores.StoreInteractorImpl
import com.valrivio.mobile.model.store.Rental
import com.valrivio.mobile.model.store.RetailStore
import com.valrivio.mobile.model.store.RetailStoreDetails
import com.lanvenix.rei.analytics.AnalyticsTracker
import com.lanvenix.rei.model.classevent.ClassEvent
import com.lanvenix.rei.ui.base.BaseViewModel
import com.lanvenix.rei.ui.util.SingleEventLiveData
import com.lanvenix.rei.util.PersonalizationManager
import com.lanvenix.rei.util.RetailStoreUtils
import com.lanvenix.rei.util.plusAssign as addSubscription
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import rx.android.schedulers.AndroidSchedulers

class StoreDetailsViewModel : BaseViewModel() {

    /**
     * Carries the store number together with the loaded details, which may be null if details have
     * not loaded yet.
     */
    class RentalSelection(val storeNumber: Int, val category: Rental, val details: RetailStoreDetails?)

    /** Current store ID */
    private var storeId : Int? = null

    /** Current address query */
    private var addressQuery : String ? = null

    /** Whether the next loaded details should also be posted to [detailsEvent] */
    private var firstLoad = false

    val storeData = MutableLiveData<RetailStore>()
    val loading = MutableLiveData<Boolean>()
    val errorEvent = SingleEventLiveData<Throwable>()
    /**
     * Kept in sync from storeData, and also set directly by onMyStoreClick so the toggle shows
     * without a reload.
     */
    val isMyStore = MediatorLiveData<Boolean>()
    private val detailsData = MutableLiveData<RetailStoreDetails>()
    /**
     * Posted only for the first load after an address query that matched the URL pattern; see
     * firstLoad.
     */
    val detailsEvent = SingleEventLiveData<RetailStoreDetails>()

    val classEventsData = MediatorLiveData<List<ClassEvent>>()

    val phoneCallEvent = SingleEventLiveData<String>()
    val addressEvent = SingleEventLiveData<RetailStore>()
    val directionsEvent = SingleEventLiveData<Pair<Double, Double>>()
    val classSeeAllEvent = SingleEventLiveData<String>()
    val classSelectedEvent = SingleEventLiveData<ClassEvent>()
    val rentalEvent = SingleEventLiveData<RentalSelection>()

    private val personalizationManager by lazy {
        PersonalizationManager.getInstance();
    }
    private val storeInteractor: StoreInteractor by lazy {
        StoreInteractorImpl()
    }

    private val classEventsInteractor: ClassesEventsInteractor by lazy {
        ClassesEventsImpl()
    }

    private val disposables = CompositeSubscription()

    init {
        // The map triggers a class-event fetch for each new storeData value, but only while the
        // mediator has an active observer. The empty observer exists just to keep that source
        // active; results arrive through onClassesEvents.
        classEventsData.addSource(
            Transformations.map(storeData) { store ->
                getClassesEvents(store)
            },
            Observer<Unit> { }
        )
        isMyStore.addSource(Transformations.map(storeData) {
            // Compares the saved store number with the loaded store's number each time storeData
            // changes.
            val myStoreId = personalizationManager.preferences.storeNumber
            myStoreId == it.storeNumber
        }, {
            isMyStore.value = it
        })
    }

    private fun getStore() {
        // Results are delivered on the main thread, so the LiveData values in onStore and
        // onStoreError are set directly rather than posted.
        loading.value = true;
        val subscription = storeInteractor
            .getStoreDetails(storeId, addressQuery)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                ::onStore,
                ::onStoreError
            )
        disposables.addSubscription(subscription)
    }

    private fun onClassesEvents(classEvents: List<ClassEvent>) {
        classEventsData.value = classEvents
    }

    private fun onClassesEventsError(error: Throwable) {
        // A failed lookup shows as an empty list rather than an error event.
        classEventsData.value = listOf()
    }

    private fun onStore(result: RetailStoreDetails) {
        loading.value = false;
        // Setting storeData first triggers the class-event fetch and the isMyStore update before
        // detailsData is filled.
        storeData.value = result.store;
        detailsData.value = result
        // The flag is reset before posting, so later reloads do not repeat detailsEvent.
        if (firstLoad) {
            firstLoad = false
            detailsEvent.value = result
        }
    }

    private fun onStoreError(error: Throwable) {
        loading.value = false;
        errorEvent.value = error
    }

    private fun getClassesEvents(store: RetailStore) {
        // The formatted address is the query sent for class events, and also the value sent by
        // onSeeAllClassesClick.
        val localized = store.getFormattedAddress(true)
        val subscription = classEventsInteractor
                .getClassEvents(localized)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    ::onClassesEvents,
                    ::onClassesEventsError
                )
        disposables.addSubscription(subscription)
    }

    fun onAddressClick() {
        // Taps made before a store has loaded are ignored; the same guard appears in the other
        // click handlers.
        val store = storeData.value ?: return
        AnalyticsTracker.trackFormatted("store detail_address")
        addressEvent.value = store;
    }

    fun onClassClick(classEvent : ClassEvent) {
        AnalyticsTracker.trackFormatted("store detail_class event")
        classSelectedEvent.value = classEvent;
    }

    fun onSeeAllClassesClick() {
        val store = storeData.value ?: return
        AnalyticsTracker.trackFormatted("store detail_class event_see all")
        classSeeAllEvent.value = store.getFormattedAddress(true);
    }

    fun onDirectionsClick() {
        val store = storeData.value ?: return
        AnalyticsTracker.trackFormatted("store detail_directions")
        directionsEvent.value = Pair(store.latitude, store.longitude);
    }

    fun onCallClick() {
        val store = storeData.value ?: return
        // Only the primary number is used here; when it is null, nothing is tracked or sent.
        val phoneNumber = store.getPhoneNumber()
        if (phoneNumber != null) {
            AnalyticsTracker.trackFormatted("store detail_call 1")
            phoneCallEvent.value = phoneNumber;
        }
    }

    fun onMyStoreClick() {
        val store = storeData.value ?: return
        val preferences = personalizationManager.preferences
        // Tapping toggles the saved store: if this store is saved it is cleared, otherwise it
        // replaces whatever store was saved.
        val isMyStore = preferences.storeNumber == store.storeNumber
        if (isMyStore) {
            AnalyticsTracker.trackFormatted("store detail_clear my store")
            personalizationManager.updateStore(null)
            this.isMyStore.value = false
        } else if (!isMyStore) {
            AnalyticsTracker.trackFormatted("store detail_set my store")
            personalizationManager.updateStore(store)
            this.isMyStore.value = true
        }
    }

    fun onRentalClick(category: Rental) {
        val store = storeData.value ?: return
        // May be null if no load has succeeded yet.
        val details = detailsData.value
        AnalyticsTracker.trackFormatted("rei:store_rentals_${category.name}")
        rentalEvent.value = RentalSelection(store.storeNumber, category, details)
    }

    fun onContactServicesClick() {
        val store = storeData.value ?: return
        // Falls back to the second number when the first is null; if both are null, nothing
        // happens.
        val phone = store.getPhoneNumber() ?: store.getPhoneNumber2()
        if (phone != null) {
            AnalyticsTracker.trackFormatted("store detail_contact services")
            phoneCallEvent.value = phone;
        }
    }

    /** Load the specified store id */
    fun setStoreId(id: Int?) {
        // Repeating the same id, including null again, does not refetch; for example,
        // setStoreId(5) followed by setStoreId(5) loads only once.
        if (storeId != id) {
            storeId = id
            getStore()
        }
    }

    /** Load the specified address query */
    fun setAddressQuery(query: String?) {
        if (addressQuery != query) {
            addressQuery = query
            // The flag is true only when RetailStoreUtils.matchesUrlPattern accepts the query, and
            // that decides whether the coming load posts detailsEvent.
            firstLoad = RetailStoreUtils.matchesUrlPattern(query)
            getStore()
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing cancels any in-flight store or class-event fetch so their callbacks no longer
        // run.
        disposables.clear()
    }
}
