package com.lanvenix.rei.ui.util.view.coupon

import com.valrivio.mobile.model.checkout.Order
import com.lanvenix.rei.api.ApiServices
import rx.Observable as ApiCall
import rx.functions.Func1 as ResultMapper

internal class OrderLookupMapper(private val orderId: String) : ResultMapper<String, ApiCall<Order>> {

    /**
     * The header value from the previous step is sent with the order request.
     */
    override fun call(header: String): ApiCall<Order> {
        return ApiServices.getCheckoutService().getOrderWithHeader(header, orderId)
    }
}
