/*
 * Declares three Retrofit calls for a paged save-for-later list: a GET of one page, a POST that
 * sends a SaveForLaterItem as the JSON body and returns the stored item, and a DELETE by entry id
 * that returns the raw Response. Only the POST and DELETE add an X-Requested-With header.
 */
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
 * Page and size are primitive ints, so both are always sent; for example, 1 and 20 give
 * pageNumber=1&entriesPerPage=20.
 */
public interface SaveForLaterService {
    /**
     * GET /saveforlater/list/page?pageNumber={page}&entriesPerPage={size}
     *
     * @return list of Save For Later items
     */
    @GET("/saveforlater/list/page")
    @Headers({
            "Accept: application/json;v=1"
    })
    Observable<SaveForLaterList> getSaveForLaterList(@Query("pageNumber") int page, @Query("entriesPerPage") int size);

    /**
     * POST /saveforlater/item
     */
    @POST("/saveforlater/item")
    @Headers({
            "Accept: application/json;v=1",
            "X-Requested-With: Acme-Android"
    })
    Observable<SaveForLaterItem> addSaveForLaterItem(@Body SaveForLaterItem sfl);

    /**
     * DELETE /saveforlater/item/{entryId}
     */
    @DELETE("/saveforlater/item/{entryId}")
    @Headers({
            "Accept: application/json;v=1",
            "X-Requested-With: Acme-Android"
    })
    Observable<Response> removeSaveForLaterItem(@Path("entryId") int itemId);
}
