/*
 * Turns an order id into a fetched order: it takes each value from the sensor data observable and
 * passes it to an order lookup as a header.
 */
package com.lanvenix.rei.ui.util.view.coupon

import com.valrivio.mobile.model.checkout.Order
import com.lanvenix.rei.api.SensorDataManager
import rx.Observable
import rx.functions.Func1

internal object OrderFetchMapper : Func1<String, Observable<Order>> {

    override fun call(orderId: String): Observable<Order> {
        return SensorDataManager.getInstance().sensorDataObservable().flatMap(OrderLookupMapper(orderId))
    }
}
