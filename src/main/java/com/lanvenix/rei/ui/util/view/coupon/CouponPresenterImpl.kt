/*
 * Applies a coupon code to an order and reports the outcome to a CouponView. applyCouponCode
 * rejects a blank code at once; otherwise it shows loading and chains the order fetch, the coupon
 * request, a second order fetch and the coupon check, running the work on the io scheduler and
 * delivering results on the main thread. setCouponCode and applyCoupon both go through it with the
 * constructor's orderId. start only reports a constructor coupon that is not applied. Every view
 * call is skipped while view is null.
 */
package com.lanvenix.rei.ui.util.view.coupon

import com.valrivio.mobile.model.checkout.Coupon
import com.lanvenix.rei.R
import com.lanvenix.rei.ReiApplication
import com.lanvenix.rei.analytics.AnalyticsTracker
import com.lanvenix.rei.api.ApiServices
import rx.functions.Action1
import rx.android.schedulers.AndroidSchedulers
import unnamed.SchedulerProvider

/**
 * The coupon presenter AddCouponView creates: validates the code, applies it to the order and
 * reports the result to the view.
 */
class CouponPresenterImpl(private var view: CouponView?,
                          private val orderId: String,
                          private val coupon: Coupon?) : CouponPresenter {

    private fun applyCouponCode(couponCode: String, externalOrderId: String) {
        val trimmedCouponCode = couponCode.trim()
        // The check runs on the trimmed code, so input of only spaces becomes "" and no request is
        // sent.
        if (trimmedCouponCode.isEmpty()) {
            view?.error("Please enter your coupon code")
        } else {
            view?.showLoading(R.string.applying_coupon)
            // Add the coupon, reload the order and check that the coupon was applied to it
            ApiServices.getCheckoutService().getOrder()
                    .flatMap(CouponRequestMapper(trimmedCouponCode, externalOrderId))
                    .flatMap(OrderFetchMapper)
                    .flatMap(CouponMatcher(trimmedCouponCode))
                    .subscribeOn(SchedulerProvider.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Action1<Coupon> { coupon ->
                        view?.hideLoading()
                        view?.onCouponApplied(coupon)
                        AnalyticsTracker.trackEvent("rei:cart_apply coupon")
                        AnalyticsTracker.trackEvent("event300")
                    }, Action1<Throwable> { error ->
                        view?.hideLoading()
                        // Uses the generic technical-error string when the throwable carries no
                        // message.
                        val errorString = error.message ?: ReiApplication.getInstance().getString(R.string.something_technical_went_wrong)
                        view?.error(errorString)
                        val attributesMap = mutableMapOf<String, String>()
                        attributesMap["errormessage"] = errorString
                        AnalyticsTracker.trackEventWithContext("rei:cart_apply coupon", attributesMap)
                        // Passes the code as typed, untrimmed, although the request used the
                        // trimmed one.
                        view?.onInvalidCoupon(couponCode)
                    })
        }
    }

    fun getView(): CouponView? {
        return view
    }

    override fun setCouponCode(couponCode: String) {
        applyCouponCode(couponCode, orderId)
    }

    override fun applyCoupon(couponCode: String) {
        applyCouponCode(couponCode, orderId)
    }

    override fun start() {
        val coupon = coupon
        // A null coupon, or one already applied, shows nothing.
        if (coupon != null && !coupon.isApplied) {
            view?.error(coupon.message)
        }
    }

}
