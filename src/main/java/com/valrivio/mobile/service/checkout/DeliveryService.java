package com.valrivio.mobile.service.checkout;

import com.valrivio.mobile.model.checkout.CheckoutTender;

import java.util.List;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;
import rx.Observable;

/**
 * The tenders (gift cards, PayPal) that pay for a checkout order. Each call sends the order's
 * checksum as a header.
 */
public interface DeliveryService {
    /**
     * Applies a gift card to the order; answers the order's tenders.
     */
    @POST("/checkout/orders/{externalOrderId}/tenders")
    @Headers({"Accept: application/json;v=1", "X-Requested-With: ShopApp-Android"})
    Observable<List<CheckoutTender>> applyGiftCard(@Header("Checksum") long checksum,
                                                   @Path("externalOrderId") String orderId,
                                                   @Body CheckoutTender tender);

    /**
     * Adds a tender (e.g. PayPal) to the order; answers the order's tenders.
     */
    @POST("/checkout/orders/{externalOrderId}/tenders")
    @Headers({"Accept: application/json;v=1", "X-Requested-With: ShopApp-Android"})
    Observable<List<CheckoutTender>> addTender(@Header("Checksum") long checksum,
                                               @Path("externalOrderId") String orderId,
                                               @Body CheckoutTender tender);

    /**
     * Takes a gift card off the order by its number.
     */
    @DELETE("/checkout/orders/{externalOrderId}/tenders/{tenderNumber}")
    @Headers({"Accept: application/json;v=1", "Content-Type: application/json"})
    Observable<Response> removeGiftCard(@Header("Checksum") long checksum,
                                        @Path("externalOrderId") String orderId,
                                        @Path("tenderNumber") String tenderNumber);

    /**
     * Takes a tender off the order by its number.
     */
    @DELETE("/checkout/orders/{externalOrderId}/tenders/{tenderNumber}")
    @Headers({"Accept: application/json;v=1", "Content-Type: application/json"})
    Observable<Response> removeTender(@Header("Checksum") long checksum,
                                      @Path("externalOrderId") String orderId,
                                      @Path("tenderNumber") String tenderNumber);

    /**
     * Asks the payment provider to verify a tender (PayPal) of the order.
     */
    @POST("/checkout/orders/{externalOrderId}/tenders/{tenderNumber}/verification")
    @Headers({"Accept: application/json;v=1", "X-Requested-With: ShopApp-Android"})
    Observable<Response> verifyTender(@Header("Checksum") long checksum,
                                      @Path("externalOrderId") String orderId,
                                      @Path("tenderNumber") String tenderNumber);
}
