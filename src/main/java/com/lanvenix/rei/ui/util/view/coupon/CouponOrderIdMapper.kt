/*
 * Ignores the coupon it receives and emits the id of the order given at construction.
 */
package com.lanvenix.rei.ui.util.view.coupon

import com.valrivio.mobile.model.checkout.Coupon
import com.valrivio.mobile.model.checkout.Order
import rx.functions.Func1

internal class CouponOrderIdMapper(private val order: Order) : Func1<Coupon, String> {

    override fun call(coupon: Coupon): String = order.orderId
}
