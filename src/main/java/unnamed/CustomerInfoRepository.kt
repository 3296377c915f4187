/*
 * Contract for updating a customer's membership on an order, returning an observable of the
 * updated customer info.
 */
package unnamed

import rx.Observable as ApiCall

import com.valrivio.mobile.model.checkout.CustomerInfo
import com.valrivio.mobile.service.checkout.CustomerInfoService

public interface CustomerInfoRepository {
    fun updateMembership(customerId: Long, orderId: String, request: CustomerInfoService.MembershipRequest): ApiCall<CustomerInfo>
}
