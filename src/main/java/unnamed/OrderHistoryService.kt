/*
 * Contract for fetching one order's history as an Rx Observable, imported under the alias ApiCall.
 */
package unnamed

import rx.Observable as ApiCall

import com.valrivio.mobile.model.order.OrderHistoryData

interface OrderHistoryService {
    fun fetch(orderNumber: String, includeItems: Boolean, isLoggedUser: Boolean, lastName: String?, zipCode: String?): ApiCall<OrderHistoryData>
}
