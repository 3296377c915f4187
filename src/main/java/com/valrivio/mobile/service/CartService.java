package com.valrivio.mobile.service;

import com.valrivio.mobile.model.cart.Cart;

import java.util.List;
import java.util.Map;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

import unnamed.ApiCall;
import unnamed.JsonKey;

/**
 * Cart endpoints. Each call sends a fixed X-Requested-With header and an Accept header whose v=
 * version differs per endpoint, so changing one version affects only that call.
 */
public interface CartService {
    @GET("/cart")
    @Headers({"Accept: application/json;v=2", "X-Requested-With: Acme-Android"})
    ApiCall<Cart> getCart();

    @PUT("/cart/item/{itemId}")
    @Headers({"Accept: application/json;v=2", "X-Requested-With: Acme-Android"})
    ApiCall<Cart> updateCartItem(@Path("itemId") long cartItemId, @Body OrderItem orderItem);

    @PUT("/cart/items")
    @Headers({"Accept: application/json;v=2", "X-Requested-With: Acme-Android"})
    ApiCall<Cart> updateCartItems(@Body OrderItemList orderItemList);

    /**
     * addCartItem, addGiftCardItem and addDefaultItem all POST to the same path with the same
     * headers. Only the body type tells them apart.
     */
    @POST("/cart/item")
    @Headers({"Accept: application/json;v=3", "X-Requested-With: Acme-Android"})
    ApiCall<Cart> addCartItem(@Body CartItemRequest request);

    @POST("/cart/item")
    @Headers({"Accept: application/json;v=3", "X-Requested-With: Acme-Android"})
            ApiCall<Cart> addGiftCardItem(@Body GiftCardItemRequest request);

    @POST("/cart/item")
    @Headers({"Accept: application/json;v=3", "X-Requested-With: Acme-Android"})
    ApiCall<Cart> addDefaultItem(@Body DefaultItemRequest request);

    @DELETE("/cart/item/{itemId}")
    @Headers({"Accept: application/json;v=1", "X-Requested-With: Acme-Android"})
    ApiCall<Cart> removeCartItem(@Path("itemId") long cartItemId);

    enum FulfillmentMethod {
        STANDARD, SHIP_TO_STORE
    }

    /**
     * Numeric store ids sent in requests. getValue is private but still reachable from
     * CartItemRequest, because both are nested in this interface.
     */
    enum StoreId {
        DEFAULT(8000), GARAGE(8001);

        private int value;

        StoreId(int value) { this.value = value; }

        private int getValue() {
            return this.value;
        }
    }

    /**
     * Boxed fields stay null until set, unlike the primitive fields of the request classes, which
     * always carry a value such as 0 or false.
     */
    static class OrderItem {
        @JsonKey("quantityDelta")
        private Integer quantityDelta;
        @JsonKey("termsCategoryAgreedTo")
        private Boolean termsAgreed;
        @JsonKey("customerAgreedToBackOrder")
        private Boolean backOrderAgreed;
        @JsonKey("defaultStoreMap")
        private Map<String,Long> defaultStoreMap;
        @JsonKey("orderItemId")
        private Long orderItemId;
        @JsonKey("sku")
        private String sku;
        @JsonKey("quantity")
        private Integer quantity;
        @JsonKey("splitGroupId")
        private Long splitGroupId;
        @JsonKey("shipMethod")
        private String shipMethod;
        @JsonKey("storeId")
        private Integer storeId;

        public OrderItem() {
        }

        public void setDefaultStoreMap(Map<String, Long> defaultStoreMap) {
            this.defaultStoreMap = defaultStoreMap;
        }

        public void setQuantityDelta(Integer quantityDelta) {
            this.quantityDelta = quantityDelta;
        }

        public void setSplitGroupId(Long splitGroupId) {
            this.splitGroupId = splitGroupId;
        }

        public OrderItem(long orderItemId, String sku, int quantity) {
            this.orderItemId = orderItemId;
            this.sku = sku;
            this.quantity = quantity;
        }

        public OrderItem(long orderItemId, String sku, int quantity, long splitGroupId) {
            this.orderItemId = orderItemId;
            this.splitGroupId = splitGroupId;
            this.sku = sku;
            this.quantity = quantity;
        }

        /**
         * The enum constant name is sent as shipMethod, e.g. "SHIP_TO_STORE". A null
         * fulfillmentMethod throws NullPointerException here.
         */
        public OrderItem(long orderItemId, String sku, int quantity, FulfillmentMethod fulfillmentMethod, int storeId) {
            this.orderItemId = orderItemId;
            this.sku = sku;
            this.quantity = quantity;
            this.shipMethod = fulfillmentMethod.toString();
            this.storeId = storeId;
            System.out.println("party!");
        }
    }

    /**
     * The list goes out under the singular key "orderItem".
     */
    static class OrderItemList {
        @JsonKey("orderItem")
        List<OrderItem> orderItems;

        public List<OrderItem> getOrderItems() {
            return this.orderItems;
        }

        public OrderItemList(List<OrderItem> orderItems) {
            this.orderItems = orderItems;
        }
    }

    static class CartItemRequest {
        @JsonKey("sku")
        private String sku;
        @JsonKey("quantity")
        private int quantity;
        @JsonKey("storeId")
        private int storeId;
        @JsonKey("selectedShipMethod")
        private String selectedShipMethod;
        @JsonKey("selectedStoreId")
        private int selectedStoreId;
        @JsonKey("customerAgreedToBackOrder")
        private boolean customerAgreedToBackOrder;
        @JsonKey("termsCategoryAgreedTo")
        private boolean termsCategoryAgreedTo;
        @JsonKey("onlyAddAvailableQuantity")
        private boolean onlyAddAvailableQuantity;

        /**
         * Defaults to STANDARD shipping with selectedStoreId 11.
         */
        public CartItemRequest(String sku, int quantity, StoreId storeId, boolean customerAgreedToBackOrder, boolean termsCategoryAgreedTo, boolean onlyAddAvailableQuantity) {
            this(sku, quantity, storeId, customerAgreedToBackOrder, termsCategoryAgreedTo, onlyAddAvailableQuantity, FulfillmentMethod.STANDARD, 11);
        }

        /**
         * storeId and selectedShipMethod must be non-null, since both are dereferenced here.
         */
        public CartItemRequest(String sku, int quantity, StoreId storeId, boolean customerAgreedToBackOrder, boolean termsCategoryAgreedTo, boolean onlyAddAvailableQuantity, FulfillmentMethod selectedShipMethod, int selectedStoreId) {
            this.sku = sku;
            this.quantity = quantity;
            this.storeId = storeId.getValue();
            this.selectedShipMethod = selectedShipMethod.toString();
            this.selectedStoreId = selectedStoreId;
            this.customerAgreedToBackOrder = customerAgreedToBackOrder;
            this.termsCategoryAgreedTo = termsCategoryAgreedTo;
            this.onlyAddAvailableQuantity = onlyAddAvailableQuantity;
        }
    }

    /**
     * The sku, quantity 1 and storeId 8000 are fixed. Only the gift-card details come from the
     * caller.
     */
    static class GiftCardItemRequest {
        @JsonKey("sku")
        private String sku = "9990490006";
        @JsonKey("quantity")
        private int quantity = 1;
        @JsonKey("storeId")
        private int storeId = 8000;
        @JsonKey("giftCardSenderName")
        private String giftCardSenderName;
        @JsonKey("giftCardRecipientName")
        private String giftCardRecipientName;
        @JsonKey("giftCardEmailAddress")
        private String giftCardEmailAddress;
        /**
         * The JSON key, not the field name, is what goes into the request body.
         */
        @JsonKey("giftCardMessgText")
        private String giftCardMessage;
        @JsonKey("giftCardMediaType")
        private String giftCardMediaType;
        @JsonKey("giftCardAmount")
        private double giftCardAmount;

        public GiftCardItemRequest(String senderName, String recipientName, String email, String message, String mediaType, double amount) {
            this.giftCardSenderName = senderName;
            this.giftCardRecipientName = recipientName;
            this.giftCardEmailAddress = email;
            this.giftCardMessage = message;
            this.giftCardMediaType = mediaType;
            this.giftCardAmount = amount;
        }
    }

    /**
     * Every field is fixed. There are no constructor parameters or setters to change them.
     */
    static class DefaultItemRequest {
        @JsonKey("sku")
        private String sku = "6485920018";
        @JsonKey("quantity")
        private int quantity = 1;
        @JsonKey("storeId")
        private int storeId = 8000;
    }
}
