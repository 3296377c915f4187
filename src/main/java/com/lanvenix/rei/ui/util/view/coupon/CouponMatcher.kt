/*
 * Checks the outcome of adding a coupon by finding the entered code among the order's coupons,
 * ignoring case. It emits that coupon only when it is applied, and otherwise ends the stream with
 * an error.
 */
package com.lanvenix.rei.ui.util.view.coupon

import com.valrivio.mobile.model.checkout.Coupon
import com.valrivio.mobile.model.checkout.Order
import rx.Observable
import rx.functions.Func1

internal class CouponMatcher(private val couponCode: String) : Func1<Order, Observable<Coupon>> {

    override fun call(order: Order): Observable<Coupon> {
        // When several coupons match, only the first in list order is used.
        val coupon = order.coupons
            .filter { coupon -> coupon.name.equals(couponCode, ignoreCase = true) }
            .firstOrNull()

        return if (coupon != null) {
            if (coupon.isApplied) {
                Observable.just(coupon)
            } else {
                // A coupon that matched but was not applied fails with the coupon's own message.
                Observable.error(Throwable(coupon.message))
            }
        } else {
            Observable.error(Throwable("Invalid coupon"))
        }
    }
}
