package com.valrivio.mobile.service.checkout;

import com.valrivio.mobile.model.checkout.Coupon;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;

import rx.Observable;

/**
 * Coupon checkout service
 *
 */
public interface CouponService {

    /**
     * Add coupon to checkout order
     *
     * @param orderId the order ID
     * @param request a coupon request
     */
	@POST("/checkout/orders/{externalOrderId}/coupons")
	@Headers({"Accept: application/json;v=1", "Content-Type: application/json", "X-Requested-With: ShopApp-Android"})
	public Observable<Coupon> addCoupon(@Header("Checksum") long checksum,
                                     @Path("externalOrderId") String orderId,
                                     @Body CouponRequest request);

    /**
     * Delete coupon from checkout order
     *
     * @param orderId the order ID
     * @param couponName the coupon name
     */
	@DELETE("/checkout/orders/{externalOrderId}/coupons/{name}")
	@Headers({"Accept: application/json;v=1", "Content-Type: application/json"})
	public Observable<Response> deleteCoupon(@Header("Checksum") long checksum,
                                          @Path("externalOrderId") String orderId,
                                          @Path("name") String couponName);


    /**
     * The request object to use when adding a coupon.
     *
     */
    class CouponRequest extends ArrayList<Object>{

        /**
         * Convenience class that builds a {@link CouponRequest}
         *
         */
        public static class CouponRequestBuilder{
            private String name;
            /**
             * There is no setter for type, so every request built here carries MANUAL.
             */
            private Coupon.CouponType type = Coupon.CouponType.MANUAL;


            /**
             * Sets a coupon name.
             *
             * @param name the name of a coupon
             * @return a request builder reference
             */
            public CouponRequestBuilder setName(String name) {
                this.name = name;
                return this;
            }

            /**
             * {@link CouponRequestBuilder#build} will produce a {@link CouponRequest} object.
             * @return a new instance of {@link CouponRequest}
             */
            public CouponRequest build() {
                // CouponRequest extends ArrayList, so the body serializes as a one-element array
                // holding a single name/type object rather than as a bare object. Each call builds
                // a new list and map, so one builder can produce several independent requests.
                CouponRequest request = new CouponRequest();
				HashMap<String, Object> requestMap = new HashMap<>();
                // A name that was never set goes in as null; build() does not check it.
                requestMap.put("name", name);
                requestMap.put("type", type);
                request.add(requestMap);
                return request;
            }
        }
    }

}
