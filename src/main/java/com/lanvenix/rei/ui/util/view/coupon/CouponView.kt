/*
 * Results the coupon presenter reports back: loading with a delay, an applied or invalid coupon,
 * and error text.
 */
package com.lanvenix.rei.ui.util.view.coupon

import com.valrivio.mobile.model.checkout.Coupon

interface CouponView {

    fun showLoading(delay: Int)

    fun onCouponApplied(coupon: Coupon)

    fun onInvalidCoupon(coupon: String)

    fun hideLoading()

    fun error(error: String)

}
