/*
 * Actions the coupon view sends to its presenter: starting, setting a code and applying a code.
 */
package com.lanvenix.rei.ui.util.view.coupon

interface CouponPresenter {

    fun setCouponCode(couponCode: String)

    fun applyCoupon(couponCode: String)

    fun start()

}
