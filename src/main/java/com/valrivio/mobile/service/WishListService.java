/*
 * Declares three Retrofit calls for wish lists: a GET of all WishListInfo entries, a form-encoded
 * POST that adds an item to one list, and a DELETE of a whole list by id that returns the raw
 * Response. The wish list id is a long path segment in both the POST and the DELETE.
 */
package com.valrivio.mobile.service;

import retrofit.client.Response;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;

import rx.Observable;

/**
 * addWishListItem sends sku, quantity and catentryId as form fields, not JSON; the two ints are
 * primitives, so both are always sent.
 */
public interface WishListService {
    /**
     * GET /wishlist/listInfo
     */
    @GET("/wishlist/listInfo")
    @Headers({
            "Accept: application/json;v=1"
    })
    Observable<java.util.List<com.valrivio.mobile.model.wishlist.WishListInfo>> getWishListInfo();

    /**
     * POST /wishlist/{id}/item
     */
    @FormUrlEncoded
    @POST("/wishlist/{id}/item")
    @Headers({
            "Accept: application/json;v=1",
            "X-Requested-With: Acme-Android"
    })
    Observable<com.valrivio.mobile.model.wishlist.WishListItem> addWishListItem(@Path("id") long wishListId,
                                                                @Field("sku") String sku,
                                                                @Field("quantity") int quantity,
                                                                @Field("catentryId") int catentryId);

    /**
     * DELETE /wishlist/{id}
     */
    @DELETE("/wishlist/{id}")
    @Headers({
            "Accept: application/json;v=1",
            "X-Requested-With: Acme-Android"
    })
    Observable<Response> removeWishList(@Path("id") long wishListId);
}
