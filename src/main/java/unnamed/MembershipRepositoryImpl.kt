/*
 * Updates membership through the ShopApi's customer info call, defaulting to a new
 * DefaultReiRepository, and flatMaps the result through MembershipInfoMapper so an INVALID
 * membership reaches subscribers as an error.
 */
package unnamed

import rx.Observable as ApiCall

import com.valrivio.mobile.model.checkout.CustomerInfo
import com.valrivio.mobile.service.checkout.CustomerInfoService

class MembershipRepositoryImpl(
    private val reiRepository: ShopApi = DefaultReiRepository()
) : CustomerInfoRepository{

    override fun updateMembership(customerId: Long, orderId: String, request: CustomerInfoService.MembershipRequest): ApiCall<CustomerInfo> {
        return reiRepository.updateCustomerInfo(customerId, orderId, request).flatMap(MembershipInfoMapper)
    }

}
