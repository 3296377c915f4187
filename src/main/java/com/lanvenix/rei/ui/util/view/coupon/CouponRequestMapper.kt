/*
 * Adds the coupon code to an order through the coupon service, then maps each coupon the service
 * emits to the passed order's id.
 */
package com.lanvenix.rei.ui.util.view.coupon

import com.valrivio.mobile.model.checkout.Order
import com.valrivio.mobile.service.checkout.CouponService
import com.lanvenix.rei.api.ApiServices
import rx.Observable
import rx.functions.Func1

internal class CouponRequestMapper(private val couponCode: String, private val orderId: String) : Func1<Order, Observable<String>> {

    override fun call(order: Order): Observable<String> {
        val request = CouponService.CouponRequest.CouponRequestBuilder().setName(couponCode).build()
        // The checksum is read from the order passed in, while the id sent is the one captured at
        // construction.
        return ApiServices.getCouponService().addCoupon(order.checksum, orderId, request)
                .map(CouponOrderIdMapper(order))
    }
}
