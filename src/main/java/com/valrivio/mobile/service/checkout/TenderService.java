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
 * Tender checkout service
 *
 */
public interface TenderService {

    /**
     * delete tender from existing order
     *
     * @param orderId is the id of the order
     * @param tenderId is the id of the tender to delete
     * @return a Response
     */
    @DELETE("/checkout/orders/{externalOrderId}/tenders/{tenderNumber}")
    @Headers({"Accept: application/json;v=1", "Content-Type: application/json"})
    public Observable<Response> deleteTender(@Header("Checksum") long checksum,
                                          @Path("externalOrderId") String orderId,
                                          @Path("tenderNumber") String tenderId);

    /**
     * add tender to existing order
     *
     * @param orderId is the id of the order
     * @param tender is the tender to add
     * @return a List of CheckoutTenders
     */
    @POST("/checkout/orders/{externalOrderId}/tenders")
    @Headers({"Accept: application/json;v=1", "X-Requested-With: ShopApp-Android"})
    public Observable<List<CheckoutTender>> addTender(@Header("Checksum") long checksum,
                                                   @Path("externalOrderId") String orderId,
                                                   @Body CheckoutTender tender);


}
