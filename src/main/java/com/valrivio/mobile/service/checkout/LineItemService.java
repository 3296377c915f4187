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
 * Checkout service for line items
 *
 */
public interface LineItemService {

	/**
	 * updates line items with given info
	 *
	 * @param orderId is the id of the order
	 * @return a List of CheckoutLineItems
	 */
	@PUT("/checkout/orders/{externalOrderId}/line-items")
    @Headers("Accept: application/json;v=1")
	public Observable<List<CheckoutLineItem>> updateLineItems(@Header("Checksum") long checksum,
                                                           @Path("externalOrderId") String orderId,
                                                           @Body List<CheckoutLineItem> lineItems);

}
