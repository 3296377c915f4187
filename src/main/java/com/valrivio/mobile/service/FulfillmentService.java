/*
 * Declares Retrofit calls that ask which stores can fulfil a SKU and which shipping options apply
 * to a set of order lines, together with the request bodies for the shipping call. Both
 * store-fulfillment GETs hit one path with isEadIncluded=true fixed in the URL and send the
 * sensor-data header, SKU, quantity, result limit and distance; the first also sends lat and lon,
 * and the second omits them. A caller builds OrderLineRequest items, wraps the list in a
 * ShippingOptionsRequest and posts it through getShippingOptions, where Gson writes it as JSON
 * using the SerializedName keys.
 */
package com.valrivio.mobile.service;

import com.valrivio.mobile.model.cart.FulfillmentInfo;
import com.valrivio.mobile.model.fulfillment.StoreFulfillment;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;

import com.google.gson.annotations.SerializedName;
import rx.Observable;

public interface FulfillmentService {

    /**
     * GET /fulfillment/store-fulfillment
     */
    @GET("/fulfillment/store-fulfillment?isEadIncluded=true")
    @Headers({
            "Accept: application/json;v=1"
    })
    Observable<java.util.List<StoreFulfillment>> getStoreFulfillments(@Header("X-acf-sensor-data") String sensorData,
                                                                 @Query("sku") String sku,
                                                                 @Query("quantity") int quantity,
                                                                 @Query("limit") int limit,
                                                                 @Query("lat") double lat,
                                                                 @Query("lon") double lon,
                                                                 @Query("dist") int dist);

    /**
     * GET /fulfillment/store-fulfillment
     */
    @GET("/fulfillment/store-fulfillment?isEadIncluded=true")
    @Headers({
        "Accept: application/json;v=1"
    })
    Observable<java.util.List<StoreFulfillment>> getStoreFulfillmentsByDistance(@Header("X-acf-sensor-data") String sensorData,
                                                                             @Query("sku") String sku,
                                                                             @Query("quantity") int quantity,
                                                                             @Query("limit") int limit,
                                                                             @Query("dist") int dist);

    /**
     * Posts the wrapped order lines as the JSON body; the two primitive booleans are always sent,
     * so true and false give isEadIncluded=true&showShippingCharges=false.
     */
    @POST("/fulfillment/available-shipping-options")
    @Headers({
            "Accept: application/json;v=1",
            "X-Requested-With: Acme-Android"
    })
    Observable<java.util.List<FulfillmentInfo>> getShippingOptions(@Header("X-acf-sensor-data") String sensorData, @Body FulfillmentService.ShippingOptionsRequest shippingOptionsRequest, @Query(value = "isEadIncluded") boolean isEadIncluded, @Query(value = "showShippingCharges") boolean showShippingCharges);

    /**
     * customerType has no constructor argument or setter, so it stays null unless code in this
     * package assigns the package-private field directly.
     */
    class ShippingOptionsRequest {
        @SerializedName("customerType")
        com.valrivio.mobile.model.checkout.CustomerInfo.CustomerType customerType;

        @SerializedName("orderLineRequests")
        java.util.List<FulfillmentService.OrderLineRequest> orderLineRequests;

        /**
         * Keeps the caller's list itself, so lines added to that list before serialization appear
         * in the request body.
         */
        public ShippingOptionsRequest(final java.util.List<FulfillmentService.OrderLineRequest> orderLineRequests) {
            this.orderLineRequests = orderLineRequests;
        }
    }

    /**
     * The boxed Long and Double fields can be null, which the primitive orderLineId and oversized
     * cannot. oversized starts false and only setOversized changes it, and every constructor
     * leaves storeId null.
     */
    class OrderLineRequest {
        @SerializedName("orderLineId")
        private long orderLineId;

        @SerializedName("skuMediaCode")
        private String skuMediaCode;

        @SerializedName("sku")
        private String sku;

        @SerializedName("quantity")
        private Long quantity;

        @SerializedName("oversized")
        private boolean oversized;

        @SerializedName("storeId")
        private Long storeId;

        @SerializedName("shippingAddress")
        private com.valrivio.mobile.model.cart.FulfillmentShipAddress shippingAddress;

        @SerializedName("totalPrice")
        private Double totalPrice;

        @SerializedName("totalAdjustedPrice")
        private Double totalAdjustedPrice;

        /**
         * Minimal line with no address, store or prices; the long quantity is boxed, so it is
         * never null on this path.
         */
        public OrderLineRequest(final long orderLineId, final String sku, final long quantity) {
            this.orderLineId = orderLineId;
            this.sku = sku;
            this.quantity = quantity;
            this.shippingAddress = null;
            this.storeId = null;
            this.totalPrice = null;
            this.totalAdjustedPrice = null;
        }

        /**
         * The only way to mark a line oversized; call it before the request is serialized, or the
         * flag is sent as false.
         */
        public void setOversized(boolean overs) {
            oversized = overs;
        }

        /**
         * The primitive double prices are boxed, so both totals are non-null here, for example
         * 19.99 and 15.99 for a discounted line; skuMediaCode stays null.
         */
        public OrderLineRequest(final long orderLineId, final String sku, final long quantity, final com.valrivio.mobile.model.cart.FulfillmentShipAddress shippingAddress, final double totalPrice, final double totalAdjustedPrice) {
            this.orderLineId = orderLineId;
            this.sku = sku;
            this.quantity = quantity;
            this.shippingAddress = shippingAddress;
            this.storeId = null;
            this.totalPrice = totalPrice;
            this.totalAdjustedPrice = totalAdjustedPrice;
        }

        /**
         * Same as the previous constructor plus mediaCode, which sits between sku and quantity, so
         * the argument order differs from the six-argument form.
         */
        public OrderLineRequest(final long orderLineId, final String sku, String mediaCode, final long quantity, final com.valrivio.mobile.model.cart.FulfillmentShipAddress shippingAddress, final double totalPrice, final double totalAdjustedPrice) {
            this.orderLineId = orderLineId;
            this.sku = sku;
            skuMediaCode = mediaCode;
            this.quantity = quantity;
            this.shippingAddress = shippingAddress;
            this.storeId = null;
            this.totalPrice = totalPrice;
            this.totalAdjustedPrice = totalAdjustedPrice;
        }
    }

}
