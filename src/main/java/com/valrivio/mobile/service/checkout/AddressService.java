package com.valrivio.mobile.service.checkout;

import com.valrivio.mobile.model.checkout.BaseCheckoutAddress;

import retrofit.http.Body;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import rx.Observable;

/**
 * Addresses of a checkout order. Each call sends the order's checksum as a header and the address
 * itself as the body, and answers the address as the order now holds it.
 */
public interface AddressService {
    /**
     * Replaces the order's address (shipping, or billing when the address says so).
     */
    @PUT("/checkout/orders/{externalOrderId}/address")
    @Headers({"Accept: application/json;v=1", "X-Requested-With: ShopApp-Android"})
    Observable<BaseCheckoutAddress> updateAddress(@Header("Checksum") long checksum,
                                                  @Path("externalOrderId") String orderId,
                                                  @Body BaseCheckoutAddress address);

    /**
     * Replaces the order's billing address.
     */
    @PUT("/checkout/orders/{externalOrderId}/billing-address")
    @Headers("Accept: application/json;v=1")
    Observable<BaseCheckoutAddress> updateBillingAddress(@Header("Checksum") long checksum,
                                                         @Path("externalOrderId") String orderId,
                                                         @Body BaseCheckoutAddress address);

    /**
     * Adds a billing address to the order.
     */
    @POST("/checkout/orders/{externalOrderId}/billing-address")
    @Headers({"Accept: application/json;v=1", "X-Requested-With: ShopApp-Android"})
    Observable<BaseCheckoutAddress> saveBillingAddress(@Header("Checksum") long checksum,
                                                       @Path("externalOrderId") String orderId,
                                                       @Body BaseCheckoutAddress address);
}
