package com.valrivio.mobile.service;

import com.valrivio.mobile.model.product.ProductVideo;

import java.util.List;

import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Path;
import rx.Observable;

/**
 * Product media that the product page and the lists ask for.
 */
public interface WishlistService {
    /**
     * The videos of a product, by its sku or style id, e.g. GET /products/videos/123456.
     */
    @GET("/products/videos/{styleId}")
    @Headers({
            "Accept: application/json;v=1"
    })
    Observable<List<ProductVideo>> getProductVideos(@Path("styleId") String productId);
}
