/*
 * Used with flatMap to check an updated customer: an INVALID membership type turns the stream into
 * a GenericError with a message for the user, while any other type is re-emitted unchanged.
 */
package unnamed

import rx.functions.Func1 as ResultMapper

import rx.Observable as ApiCall

import com.valrivio.domain.GenericError
import com.valrivio.mobile.model.checkout.CustomerInfo
import com.valrivio.mobile.model.user.MembershipType

object MembershipInfoMapper : ResultMapper<CustomerInfo, ApiCall<CustomerInfo>> {

    override fun call(customerInfo: CustomerInfo): ApiCall<CustomerInfo> {
        if (customerInfo.memberType == MembershipType.INVALID) {
            return ApiCall.error(GenericError("The information you gave us doesn't match our records. Please try again!"))
        } else {
            return ApiCall.just(customerInfo)
        }
    }
}
