package com.lanvenix.rei.ui.util.view.coupon

import com.valrivio.mobile.model.checkout.Order
import com.lanvenix.rei.api.SensorDataManager as HttpHeaderManager
import rx.Observable as ApiCall
import rx.functions.Func1 as ResultMapper

/**
 * Fetches the sensor data header first and uses it to reload the order.
 */
internal object OrderFetchMapper : ResultMapper<String, ApiCall<Order>> {

    override fun call(orderId: String): ApiCall<Order> {
        return HttpHeaderManager.getInstance().sensorDataObservable().flatMap(OrderLookupMapper(orderId))
    }
}
