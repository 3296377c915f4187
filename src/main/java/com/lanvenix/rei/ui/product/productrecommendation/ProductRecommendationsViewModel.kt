/*
 * Fetches recommendations for a product and exposes either the response or an error message
 * through LiveData. Only one request is active at a time, and it is cancelled when the ViewModel
 * is cleared.
 */
package com.lanvenix.rei.ui.product.productrecommendation

import androidx.lifecycle.MutableLiveData
import com.lanvenix.rei.api.TorvoRiaManager
import com.lanvenix.rei.model.product.ProductDetails
import com.lanvenix.rei.model.torvoria.RichRecommendationResponse
import com.lanvenix.rei.ui.base.BaseViewModel
import com.lanvenix.rei.util.ErrorParsing
import rx.schedulers.Schedulers
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class ProductRecommendationsViewModel : BaseViewModel() {

    private var subscription: Subscription? = null

    val richRecommendationProductLiveData: MutableLiveData<RichRecommendationResponse> by lazy {
        MutableLiveData<RichRecommendationResponse>()
    }
    val errorLiveData: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    override fun onCleared() {
        super.onCleared()
        subscription?.unsubscribe()
    }

    fun loadProducts(product: ProductDetails) {
        // Cancels any earlier request first, so a late response for a previous product cannot
        // overwrite a newer one.
        subscription?.unsubscribe()
        // The work runs on the computation scheduler and results arrive on the main thread.
        // postValue still works there.
        subscription = TorvoRiaManager.getProductRecommendations(product)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
            richRecommendationProductLiveData.postValue(response)
        }, ::error)
    }

    /**
     * Turns the throwable into a display message via ErrorParsing.
     */
    private fun error(e: Throwable) {
        errorLiveData.postValue(ErrorParsing.getErrorMessage(e))
    }
}
