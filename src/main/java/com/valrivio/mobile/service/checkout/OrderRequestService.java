package com.valrivio.mobile.service.checkout;

import com.valrivio.mobile.model.checkout.Order;

import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;

import rx.Observable;

/**
 * Checkout service
 *
 */
public interface OrderRequestService {

	/**
	 * Gets a new order identifier.
	 *
	 * @return an order
	 */
	@GET("/checkout/orders/identifiers-request")
	@Headers({"Accept: application/json;v=1", "Content-Type: application/json"})
    public Observable<Order> requestIdentifiers();

	/**
	 * Gets a new order.
	 *
	 * @return an order
	 */
	@POST("/checkout/orders/order-request")
    @Headers({"Accept: application/json;v=1", "Content-Type: application/json", "X-Requested-With: ShopApp-Android"})
    public Observable<Order> createOrder();

	/**
	 * Audit an existing order, with EAD included.
	 *
	 * @param orderId the id of the order
	 * @return an order
	 */
	@POST("/checkout/orders/{externalOrderId}/audit-request?isEadIncluded=true")
    @Headers({"Accept: application/json;v=1", "Content-Type: application/json", "X-Requested-With: ShopApp-Android"})
    public Observable<Order> requestAuditWithEad(@Header("X-acf-sensor-data") String sensorData,
                                              @Path("externalOrderId") String orderId);

	/**
	 * Audit an existing order, without EAD included.
	 *
	 * @param orderId the id of the order
	 * @return an order
	 */
	@POST("/checkout/orders/{externalOrderId}/audit-request?isEadIncluded=false")
    @Headers({"Accept: application/json;v=1", "Content-Type: application/json", "X-Requested-With: ShopApp-Android"})
    public Observable<Order> requestAuditWithoutEad(@Header("X-acf-sensor-data") String sensorData,
                                                 @Path("externalOrderId") String orderId);

}
