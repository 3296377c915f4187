/*
 * Zip combiner that pairs an order's history detail with the first entry of the user's order
 * statuses, passing null when that list is empty.
 */
package unnamed

import rx.functions.Func2

import com.valrivio.mobile.model.order.OrderHistoryData
import com.valrivio.mobile.model.order.OrderHistoryDetail
import com.valrivio.mobile.model.order.status.UserOrderStatuses

object OrderHistoryCombiner : Func2<OrderHistoryDetail, UserOrderStatuses, OrderHistoryData> {
    override fun call(historyDetails: OrderHistoryDetail, orderStatuses: UserOrderStatuses):
            OrderHistoryData {
        return OrderHistoryData(historyDetails, orderStatuses.orders.firstOrNull())
    }
}
