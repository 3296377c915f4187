package com.valrivio.mobile.service;

import com.valrivio.mobile.model.saveforlater.SaveForLaterItem;
import com.valrivio.mobile.model.saveforlater.SaveForLaterList;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import rx.Observable;

/**
 * The cart's "save for later" list: read a page of it, add an item, delete an item by its entry id.
 */
public interface ProductReviewService {
    /**
     * GET /saveforlater/list/page?pageNumber={page}&entriesPerPage={size}
     */
    @GET("/saveforlater/list/page")
    @Headers({
            "Accept: application/json;v=1"
    })
    Observable<SaveForLaterList> getSaveForLaterList(@Query("pageNumber") int page, @Query("entriesPerPage") int size);

    /**
     * POST /saveforlater/item, the item as the body; answers the saved item.
     */
    @POST("/saveforlater/item")
    @Headers({
            "Accept: application/json;v=1",
            "X-Requested-With: Acme-Android"
    })
    Observable<SaveForLaterItem> addItem(@Body SaveForLaterItem item);

    /**
     * DELETE /saveforlater/item/{entryId}
     */
    @DELETE("/saveforlater/item/{entryId}")
    @Headers({
            "Accept: application/json;v=1",
            "X-Requested-With: Acme-Android"
    })
    Observable<Response> deleteItem(@Path("entryId") int itemId);
}
