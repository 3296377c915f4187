package com.lanvenix.rei.ui.checkout.orderconfirmation

import androidx.lifecycle.MutableLiveData

import com.valrivio.mobile.model.checkout.Order
import com.lanvenix.rei.api.TorvoRiaManager
import com.lanvenix.rei.model.torvoria.RichRecommendationResponse
import com.lanvenix.rei.ui.base.BaseViewModel
import com.lanvenix.rei.util.ErrorParsing

import rx.schedulers.Schedulers
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * ViewModel class for order confirmation screen.
 */
class OrderConfirmationViewModel : BaseViewModel() {
    private var subscription: Subscription? = null
    val richRecommendationProductLiveData by lazy {
        MutableLiveData<RichRecommendationResponse>()
    }
    val recommendationErrorLiveData by lazy {
        MutableLiveData<String>()
    }

    /**
     * Failures reach observers only as a message string, never as the Throwable.
     */
    private fun error(te: Throwable) {
        recommendationErrorLiveData.setValue( ErrorParsing.getErrorMessage(te))
    }

    private fun successfullyGetRecommendations(response: RichRecommendationResponse) {
        richRecommendationProductLiveData.setValue(response)
    }

    /**
     * Unsubscribe from the recommendations request.
     */
    override fun onCleared() {
        super.onCleared()
        // Ends any request still running, so no result posts after onCleared().
        subscription?.unsubscribe()
    }

    /**
     * Basic method to load recommendations.
     * @param order order to load recommendations for; nothing happens when null.
     */
    fun loadRecommendations(order: Order?) {
        // A null order leaves any running request untouched.
        if (order != null) {
            // Drops the previous request, so only the latest order's result reaches the LiveData.
            subscription?.unsubscribe()
            subscription = TorvoRiaManager.getOrderRecommendations(order)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Action1Adapter(::successfullyGetRecommendations), Action1Adapter(::error))
        }
    }

}
