/*
 * Loads the brand list once, at construction. It flags loading, fetches the interactor's brand
 * stream on a background scheduler, and for each emitted list clears the flag and publishes the
 * list to brands. The subscription is cancelled when the view model is cleared.
 */
package com.lanvenix.rei.ui.brands

import androidx.lifecycle.MutableLiveData
import com.valrivio.mobile.model.nav.Brand
import com.lanvenix.rei.ui.base.BaseViewModel
import unnamed.BrandDataSource
import unnamed.BrandsInteractor
import unnamed.SchedulerProvider
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class BrandsViewModel : BaseViewModel() {

    val brands: MutableLiveData<List<Brand>> = MutableLiveData()
    
    private val interactor: BrandsInteractor by lazy {BrandDataSource()}

    private val subscription: Subscription

    init {
        startLoading()


        // setValue is allowed inside the callback because observeOn delivers results on the main
        // thread.
        subscription = interactor.brands
            .subscribeOn(SchedulerProvider.background())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { brandList ->
                stopLoading()
               brands.setValue(brandList)
            }

    }

    override fun onCleared() {
        subscription.unsubscribe()
        super.onCleared()
    }

}
