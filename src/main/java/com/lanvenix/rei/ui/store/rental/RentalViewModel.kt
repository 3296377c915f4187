/*
 * Holds the rentals screen state for one store. At construction it wraps the details passed in, or
 * else loads them by store number. The details and the chosen rental category are then published
 * through LiveData. The work runs on the io scheduler, results arrive on the main thread, and the
 * subscription is cleared in onCleared. When rentals are off in the launch settings, the empty
 * view is shown instead.
 */
package com.lanvenix.rei.ui.store.rental

import androidx.lifecycle.MutableLiveData
import com.valrivio.mobile.model.store.RetailStoreDetails
import com.valrivio.mobile.model.store.rentals.StoreRentalCategory
import com.lanvenix.rei.ReiApplication
import com.lanvenix.rei.ui.base.BaseViewModel
import com.lanvenix.rei.ui.util.SingleLiveEvent
import com.lanvenix.rei.util.ErrorParsing
import com.lanvenix.rei.util.addSubscription
import com.lanvenix.rei.util.toObservable
import unnamed.RentalInteractor
import unnamed.RetailStoreDetailsRepository
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import rx.android.schedulers.AndroidSchedulers

class RentalViewModel(private val storeNumber: Int,
                      val categoryKey: String?,
                      backTrack: String?,
                      private val storeDetails: RetailStoreDetails?
) : BaseViewModel() {
    val rentalDetails = MutableLiveData<RetailStoreDetails>()
    val selectedCategory = MutableLiveData<StoreRentalCategory>()

    val loading = MutableLiveData<Boolean>()

    /**
     * One-shot event carrying the store number, fired by openStore.
     */
    val openStoreDetail by lazy {
        SingleLiveEvent<Int>()
    }

    val showEmptyView by lazy {
        MutableLiveData<Boolean>()
    }

    private val interactor: RentalInteractor by lazy { RetailStoreDetailsRepository() }

    private val disposables = CompositeSubscription()

    init {
        // loading and the progress indicator are separate signals. The data callbacks only call
        // hideProgress, so loading stays true until hideLoading is called.
        loading.setValue(true)
        showProgress()

        // Use the details handed in when available, otherwise load them for the store
        val observable = storeDetails?.toObservable() ?: interactor.getStoreDetails(storeNumber)

        addSubscription(disposables,
            observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onRentalData(it) }, { onRentalDataError(it) })
        )
    }

    private fun onRentalData(details: RetailStoreDetails) {
        if (ReiApplication.getLaunchSettings().isRentalEnabled()) {
            val categories = details.rentals.categories

            rentalDetails.setValue(details)

            val category = if (categoryKey != null) {
                // A key that matches no category falls back to the first category. An empty
                // category list leaves the selection null.
                categories.firstOrNull { it.key == categoryKey } ?: categories.firstOrNull()
            } else {
                categories.firstOrNull()
            }

            selectedCategory.setValue(category)
        } else {
            // rentalDetails and selectedCategory stay unset on this path.
            showEmptyView.setValue(true)
        }

        hideProgress()
    }

    private fun onRentalDataError(throwable: Throwable) {
        hideProgress()
        showError(ErrorParsing.parse(throwable, ReiApplication.getInstance().applicationContext))
    }

    fun openStore() {
        openStoreDetail.setValue(storeNumber)
    }

    override fun onCleared() {
        super.onCleared()
        // This stops a pending details load, so its callbacks cannot update this view model after
        // it is cleared.
        disposables.clear()
    }

    // Falls back to the general number when the store has no usable one
    val storePhoneNumber: String
        get() {
            // phoneNumber takes precedence over phoneNumber2, and null or blank values are
            // skipped. The default is returned until details have arrived.
            var phoneNumber = "18005550100"
            val details = rentalDetails.value
            details?.let { details ->
                details.store?.let { store ->
                    if (!store.phoneNumber.isNullOrBlank()) {
                        phoneNumber = store.phoneNumber
                    } else if (!store.phoneNumber2.isNullOrBlank()) {
                        phoneNumber = store.phoneNumber2
                    }
                }

            }
            return phoneNumber
        }

    fun selectCategory(category: StoreRentalCategory) {
        selectedCategory.setValue(category)
    }

    fun showLoading() {
        loading.setValue(true)
    }

    fun hideLoading() {
        loading.setValue(false)
    }
}
