/*
 * Fetches the order whose id was captured at construction, sending the incoming string as a
 * header; OrderFetchMapper supplies that string.
 */
package com.lanvenix.rei.ui.util.view.coupon

import com.valrivio.mobile.model.checkout.Order
import com.lanvenix.rei.api.ApiServices
import rx.Observable
import rx.functions.Func1

internal class OrderLookupMapper(private val orderId: String) : Func1<String, Observable<Order>> {

    override fun call(header: String): Observable<Order> {
        return ApiServices.getCheckoutService().getOrderWithHeader(header, orderId)
    }
}
