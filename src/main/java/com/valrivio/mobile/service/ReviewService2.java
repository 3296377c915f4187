package com.valrivio.mobile.service;

import com.valrivio.mobile.model.reviews.ProductReviewResponse;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

/**
 * registerReviewer sends screenName as a form field, not JSON. getProductReviews pages through
 * reviews: offset=20&size=10 asks for up to ten reviews starting at offset 20. Both values are
 * primitive ints and are always sent.
 */
public interface ReviewService2 {
    /**
     * POST /product/reviews/user
     */
    @FormUrlEncoded
    @POST("/product/reviews/user")
    @Headers({
        "Accept: application/json;v=1",
        "X-Requested-With: Acme-Android"
    })
    Observable<com.valrivio.mobile.model.user.ReviewerRegistration> registerReviewer(@Field("screenName") String screenName);

    /**
     * GET /product-reviews/{styleId}
     * @param styleId the product's style id
     * @param offset the reviews to retreive start here
     * @param size the number of reviews to retreive
     * @return the response from the server with the product reviews
     */
    @GET("/product-reviews/{styleId}")
    @Headers({
        "Accept: application/json;v=1"
    })
    Observable<ProductReviewResponse> getProductReviews(@Path("styleId") String styleId, @Query("offset") int offset, @Query("size") int size);
}
