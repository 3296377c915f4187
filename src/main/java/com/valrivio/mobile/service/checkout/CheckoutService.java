package com.valrivio.mobile.service.checkout;

import com.valrivio.mobile.model.checkout.Order;

import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;
import rx.Observable;

/**
 * The checkout order: start it from the cart, read the current one, or read one by id. Reads by id
 * carry the bot-protection sensor data of the step before as a header.
 */
public interface CheckoutService {
    /**
     * Starts checkout from the cart; answers the new order.
     */
    @POST("/checkout/orders/order-request")
    @Headers({"Accept: application/json;v=1", "Content-Type: application/json", "X-Requested-With: ShopApp-Android"})
    Observable<Order> startCheckout();

    /**
     * The user's current checkout order.
     */
    @GET("/checkout/orders/current")
    @Headers("Accept: application/json;v=1")
    Observable<Order> getOrder();

    /**
     * The user's current checkout order.
     */
    @GET("/checkout/orders/current")
    @Headers("Accept: application/json;v=1")
    Observable<Order> getCurrentOrder();

    /**
     * The user's current checkout order, read again after a change (e.g. for a fresh checksum).
     */
    @GET("/checkout/orders/current")
    @Headers("Accept: application/json;v=1")
    Observable<Order> fetchCurrentOrder();

    /**
     * The order by id.
     */
    @GET("/checkout/orders/{externalOrderId}")
    @Headers("Accept: application/json;v=1")
    Observable<Order> getOrder(@Header("X-acf-sensor-data") String sensorData,
                               @Path("externalOrderId") String orderId);

    /**
     * The order by id.
     */
    @GET("/checkout/orders/{externalOrderId}")
    @Headers("Accept: application/json;v=1")
    Observable<Order> getOrderWithHeader(@Header("X-acf-sensor-data") String sensorData,
                                         @Path("externalOrderId") String orderId);

    /**
     * The order by id, read after its tenders changed.
     */
    @GET("/checkout/orders/{externalOrderId}")
    @Headers("Accept: application/json;v=1")
    Observable<Order> getOrderWithTender(@Header("X-acf-sensor-data") String sensorData,
                                         @Path("externalOrderId") String orderId);

    /**
     * The order by id, read after its addresses changed.
     */
    @GET("/checkout/orders/{externalOrderId}")
    @Headers("Accept: application/json;v=1")
    Observable<Order> getCheckoutOrder(@Header("X-acf-sensor-data") String sensorData,
                                       @Path("externalOrderId") String orderId);
}
