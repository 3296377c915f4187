/*
 * Declares two form-encoded review submissions for Retrofit, each returning an RxJava Observable
 * of the parsed ReviewForm reply. submitReview sends four named form fields. submitReviewFromMap
 * sends each entry of the request object as a form field and adds action=submit to the query
 * string.
 */
package com.valrivio.mobile.service;

import com.valrivio.mobile.model.reviews.ReviewForm;
import com.valrivio.mobile.model.reviews.ReviewSubmitRequest;

import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Headers;
import retrofit.http.POST;

import rx.Observable;

public interface ReviewService {
    @FormUrlEncoded
    @Headers("X-Requested-With: Acme-Android")
    @POST("/data/submitreview.json")
    Observable<ReviewForm> submitReview(@Field("apiversion") String apiVersion,
                                     @Field("productid") String productId,
                                     @Field("passkey") String passkey,
                                     @Field("user") String review);

    @FormUrlEncoded
    @Headers("X-Requested-With: Acme-Android")
    @POST("/data/submitreview.json?action=submit")
    Observable<ReviewForm> submitReviewFromMap(@FieldMap ReviewSubmitRequest request);
}
