package com.valrivio.mobile.service.checkout;

import com.valrivio.mobile.model.checkout.BaseCheckoutAddress;

import retrofit.http.Body;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.PUT;
import retrofit.http.Path;

import rx.Observable;

/**
 * Only an Accept header is declared here. The body is the address model itself rather than a
 * builder-made map.
 */
public interface BillingAddressService {

    /**
     * Updates Billing information call with given body
     *
     * @param orderId is the id of the order
     * @return a BaseCheckoutAddress object
     */
    @PUT("/checkout/orders/{externalOrderId}/billing-address")
    @Headers("Accept: application/json;v=1")
    public Observable<BaseCheckoutAddress> updateBillingAddress(@Header("Checksum") long checksum, @Path("externalOrderId") String orderId, @Body BaseCheckoutAddress address);
}
