package unnamed

import rx.Observable as ApiCall

import com.valrivio.mobile.model.order.OrderHistoryData
import com.valrivio.mobile.model.order.status.UserOrderStatuses

class OrderHistoryServiceImpl(private val repository: ShopApi = DefaultReiRepository()): OrderHistoryService {

    override fun fetch(orderNumber: String, includeItems: Boolean, isLoggedUser: Boolean, lastName: String?, zipCode:String?):
            ApiCall<OrderHistoryData> {

        // Logged-in users fetch by order number alone; guests also need lastName and zipCode.
        val orderHistory = if (isLoggedUser)
            repository.getOrderHistoryDetailByCode(orderNumber, includeItems)
        else
            repository.getOrderHistoryDetail(orderNumber, includeItems, lastName, zipCode)

        // Allow order status call to fail -- we will not know the order
        // status, but we can allow the order history to be visible
        val orderState = repository.getUserOrderStatuses(orderNumber)
                .onErrorResumeNext(ApiCall.just(UserOrderStatuses(emptyList())))

        // Emits once both calls finish. An order history error still fails the whole call.
        return ApiCall.zip(orderHistory, orderState, OrderHistoryCombiner)
    }
}
