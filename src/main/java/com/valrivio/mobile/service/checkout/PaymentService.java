package com.valrivio.mobile.service.checkout;

import com.valrivio.mobile.model.checkout.CheckoutLineItem;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.PUT;
import retrofit.http.Path;
import rx.Observable;

/**
 * The line items of a checkout order: what each ships to and how. Each call sends the order's
 * checksum as a header and the changed line items as the body, and answers the line items.
 */
public interface PaymentService {
    /**
     * Updates the line items with the given fields.
     */
    @PUT("/checkout/orders/{externalOrderId}/line-items")
    @Headers("Accept: application/json;v=1")
    Observable<List<CheckoutLineItem>> updateLineItems(@Header("Checksum") long checksum,
                                                       @Path("externalOrderId") String orderId,
                                                       @Body List<CheckoutLineItem> lineItems);

    /**
     * Sets the address each line item ships to.
     */
    @PUT("/checkout/orders/{externalOrderId}/line-items/addresses")
    @Headers("Accept: application/json;v=1")
    Observable<List<CheckoutLineItem>> updateLineItemAddresses(@Header("Checksum") long checksum,
                                                               @Path("externalOrderId") String orderId,
                                                               @Body List<CheckoutLineItem> lineItems);

    /**
     * Sets the ship method each line item uses.
     */
    @PUT("/checkout/orders/{externalOrderId}/line-items/ship-methods")
    @Headers("Accept: application/json;v=1")
    Observable<List<CheckoutLineItem>> updateShipMethods(@Header("Checksum") long checksum,
                                                         @Path("externalOrderId") String orderId,
                                                         @Body List<CheckoutLineItem> lineItems);
}
