package com.valrivio.mobile.service.checkout;

import com.valrivio.mobile.model.checkout.CustomerInfo;
import com.valrivio.mobile.model.user.MembershipType;

import java.util.HashMap;

import retrofit.http.Body;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.PUT;
import retrofit.http.Path;

import rx.Observable;

/**
 * Every call here carries a Checksum header and addresses the order by its external order ID in
 * the path.
 */
public interface CustomerInfoService {

	/**
	 * Updates Customer Info call with given body
	 *
	 * @param orderId is the id of the order
	 * @return a CustomerInfo object
	 */
	@PUT("/checkout/orders/{externalOrderId}/customer-info")
	@Headers({"Accept: application/json;v=1", "Content-Type: application/json"})
    public Observable<CustomerInfo> updateCustomerInfo(@Header("Checksum") long checksum, @Path("externalOrderId") String orderId, @Body MembershipRequest request);

    /**
     * The request object to use when updating a customer info.
     *
     */
    class MembershipRequest extends HashMap<String, Object> {

        /**
         * Convenience class that builds a {@link MembershipRequest}.
         *
         * {@link MembershipRequestBuilder#build} will produce a {@link MembershipRequest} object.
         *
         */
        public static class MembershipRequestBuilder {

            private String memberNumber;
            /**
             * memberType has no setter, so it stays null in every request this builder produces.
             */
            private MembershipType memberType;
            private CustomerInfo.CustomerType customerType;
            /**
             * Primitive, so it defaults to false and always carries a concrete value. The object
             * fields above stay null until set.
             */
            private boolean dividendOptOut;

            /**
             * Sets the member number.
             *
             * @param memberNumber a membership number
             * @return reference to the builder
             */
            public MembershipRequestBuilder setMemberNumber(String memberNumber) {
                this.memberNumber = memberNumber;
                return this;
            }

            /**
             * Sets the customer type.
             *
             * @param customerType the customer type
             * @return reference to the builder
             */
            public MembershipRequestBuilder setCustomerType(CustomerInfo.CustomerType customerType) {
                this.customerType = customerType;
                return this;
            }

            /**
             * Sets whether the customer opted out of a dividend or not.
             *
             * @param dividendOptOut whether the customer has opted out of a dividend or not
             * @return reference to the builder
             */
            public MembershipRequestBuilder setDividendOptOut(boolean dividendOptOut) {
                this.dividendOptOut = dividendOptOut;
                return this;
            }

            /**
             * Produces a {@link MembershipRequest} object.
             *
             * @return a new instance of {@link MembershipRequest}
             */
            public MembershipRequest build() {
                MembershipRequest request = new MembershipRequest();
                // All four keys are always put, so unset fields are present in the map with null
                // values rather than missing.
                request.put("memberNumber", memberNumber);
                request.put("memberType", memberType);
                request.put("customerType", customerType);
                request.put("dividendOptOut", dividendOptOut);
                return request;
            }
        }
    }
}
