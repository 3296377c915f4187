/*
 * Declares the cart HTTP endpoints for Retrofit, each returning an RxJava Observable of the Cart
 * in the reply, together with the request body types those calls send. The caller builds a body
 * object, such as an OrderItem, an OrderItemList, a CartItemRequest or one of the fixed add-item
 * bodies, and passes it to the matching method; the @SerializedName annotations give the JSON
 * keys. Four methods POST to the same /cart/item path and differ only in the body type they take.
 * The Accept header picks a version for each call: 2 for reading and updating, 3 for adding and 1
 * for removing.
 */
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

import rx.Observable;
import com.google.gson.annotations.SerializedName;

public interface CartService {
    @GET("/cart")
    @Headers({"Accept: application/json;v=2", "X-Requested-With: Acme-Android"})
    Observable<Cart> getCart();

    /**
     * The {itemId} placeholder in the path is filled from cartItemId, and the body describes what
     * to change on that line.
     */
    @PUT("/cart/item/{itemId}")
    @Headers({"Accept: application/json;v=2", "X-Requested-With: Acme-Android"})
    Observable<Cart> updateCartItem(@Path("itemId") long cartItemId, @Body OrderItem orderItem);

    /**
     * Sends several line changes in one request; OrderItemList wraps them under the key
     * "orderItem".
     */
    @PUT("/cart/items")
    @Headers({"Accept: application/json;v=2", "X-Requested-With: Acme-Android"})
    Observable<Cart> updateCartItems(@Body OrderItemList orderItemList);

    /**
     * The body carries the sku, the quantity and the store and shipping choices. CartItemRequest's
     * shorter constructor fills in defaults for the shipping choices.
     */
    @POST("/cart/item")
    @Headers({"Accept: application/json;v=3", "X-Requested-With: Acme-Android"})
    Observable<Cart> addCartItem(@Body CartItemRequest request);

    /**
     * Uses the same path and version as addCartItem, but the body is a gift card request whose
     * sku, quantity and store are fixed.
     */
    @POST("/cart/item")
    @Headers({"Accept: application/json;v=3", "X-Requested-With: Acme-Android"})
            Observable<Cart> addGiftCardItem(@Body GiftCardItemRequest request);

    /**
     * Every field of DefaultItemRequest is fixed by an initializer, so the caller supplies nothing
     * but a new instance.
     */
    @POST("/cart/item")
    @Headers({"Accept: application/json;v=3", "X-Requested-With: Acme-Android"})
    Observable<Cart> addDefaultItem(@Body DefaultItemRequest request);

    /**
     * Adds a lifetime membership to the cart. Same path and headers as addCartItem.
     */
    @POST("/cart/item")
    @Headers({"Accept: application/json;v=3", "X-Requested-With: Acme-Android"})
    Observable<Cart> addToCart(@Body LifetimeMembershipRequest request);

    /**
     * The line to remove is named only in the path; no body is sent.
     */
    @DELETE("/cart/item/{itemId}")
    @Headers({"Accept: application/json;v=1", "X-Requested-With: Acme-Android"})
    Observable<Cart> removeCartItem(@Path("itemId") long cartItemId);

    /**
     * toString on these constants gives "STANDARD" or "SHIP_TO_STORE", and OrderItem and
     * CartItemRequest store that text as the ship method.
     */
    enum FulfillmentMethod {
        STANDARD, SHIP_TO_STORE
    }

    /**
     * Maps each choice to the numeric store id that requests carry. CartItemRequest reads the
     * number through getValue, which is private but still reachable because both types are nested
     * in CartService.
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
     * Describes a change to one cart line. The fields are boxed, so any field left unset stays
     * null, and with Gson's default settings null fields are left out of the JSON. Each
     * constructor fills a different subset of the fields.
     */
    static class OrderItem {
        @SerializedName("quantityDelta")
        private Integer quantityDelta;
        @SerializedName("termsCategoryAgreedTo")
        private Boolean termsAgreed;
        @SerializedName("customerAgreedToBackOrder")
        private Boolean backOrderAgreed;
        @SerializedName("defaultStoreMap")
        private Map<String,Long> defaultStoreMap;
        @SerializedName("orderItemId")
        private Long orderItemId;
        @SerializedName("sku")
        private String sku;
        @SerializedName("quantity")
        private Integer quantity;
        @SerializedName("splitGroupId")
        private Long splitGroupId;
        @SerializedName("shipMethod")
        private String shipMethod;
        @SerializedName("storeId")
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

        /**
         * Sets only the line id, the sku and the quantity; shipMethod, storeId and splitGroupId
         * stay null.
         */
        public OrderItem(long orderItemId, String sku, int quantity) {
            this.orderItemId = orderItemId;
            this.sku = sku;
            this.quantity = quantity;
        }

        /**
         * Takes the same values as the three-argument form and also sets the split group id.
         */
        public OrderItem(long orderItemId, String sku, int quantity, long splitGroupId) {
            this.orderItemId = orderItemId;
            this.splitGroupId = splitGroupId;
            this.sku = sku;
            this.quantity = quantity;
        }

        /**
         * Adds a fulfillment choice: the enum name goes into shipMethod and the raw int into
         * storeId. A null fulfillmentMethod makes toString throw a NullPointerException.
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
     * Body for updateCartItems. The list is kept as passed in, not copied.
     */
    static class OrderItemList {
        @SerializedName("orderItem")
        List<OrderItem> orderItems;

        public List<OrderItem> getOrderItems() {
            return this.orderItems;
        }

        public OrderItemList(List<OrderItem> orderItems) {
            this.orderItems = orderItems;
        }
    }

    /**
     * Body for addCartItem. Its fields are primitives, so false and 0 still appear in the JSON and
     * are never left out.
     */
    static class CartItemRequest {
        @SerializedName("sku")
        private String sku;
        @SerializedName("quantity")
        private int quantity;
        @SerializedName("storeId")
        private int storeId;
        @SerializedName("selectedShipMethod")
        private String selectedShipMethod;
        @SerializedName("selectedStoreId")
        private int selectedStoreId;
        @SerializedName("customerAgreedToBackOrder")
        private boolean customerAgreedToBackOrder;
        @SerializedName("termsCategoryAgreedTo")
        private boolean termsCategoryAgreedTo;
        @SerializedName("onlyAddAvailableQuantity")
        private boolean onlyAddAvailableQuantity;

        /**
         * Chooses standard shipping and a selectedStoreId of 11, then passes everything to the
         * full constructor.
         */
        public CartItemRequest(String sku, int quantity, StoreId storeId, boolean customerAgreedToBackOrder, boolean termsCategoryAgreedTo, boolean onlyAddAvailableQuantity) {
            this(sku, quantity, storeId, customerAgreedToBackOrder, termsCategoryAgreedTo, onlyAddAvailableQuantity, FulfillmentMethod.STANDARD, 11);
        }

        public CartItemRequest(String sku, int quantity, StoreId storeId, boolean customerAgreedToBackOrder, boolean termsCategoryAgreedTo, boolean onlyAddAvailableQuantity, FulfillmentMethod selectedShipMethod, int selectedStoreId) {
            this.sku = sku;
            this.quantity = quantity;
            // storeId must not be null. The enum is turned into its number here, so DEFAULT
            // becomes 8000 and GARAGE becomes 8001.
            this.storeId = storeId.getValue();
            this.selectedShipMethod = selectedShipMethod.toString();
            this.selectedStoreId = selectedStoreId;
            this.customerAgreedToBackOrder = customerAgreedToBackOrder;
            this.termsCategoryAgreedTo = termsCategoryAgreedTo;
            this.onlyAddAvailableQuantity = onlyAddAvailableQuantity;
        }
    }

    /**
     * Body for addGiftCardItem. sku, quantity and storeId are set by initializers and never
     * changed, so each request adds one unit of the same sku at store 8000. Only the gift card
     * details come from the constructor.
     */
    static class GiftCardItemRequest {
        @SerializedName("sku")
        private String sku = "9990490006";
        @SerializedName("quantity")
        private int quantity = 1;
        @SerializedName("storeId")
        private int storeId = 8000;
        @SerializedName("giftCardSenderName")
        private String giftCardSenderName;
        @SerializedName("giftCardRecipientName")
        private String giftCardRecipientName;
        @SerializedName("giftCardEmailAddress")
        private String giftCardEmailAddress;
        /**
         * Sent under the key "giftCardMessgText", not under the field's own name.
         */
        @SerializedName("giftCardMessgText")
        private String giftCardMessage;
        @SerializedName("giftCardMediaType")
        private String giftCardMediaType;
        @SerializedName("giftCardAmount")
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
     * Body for addDefaultItem, with the sku, quantity 1 and store 8000 fixed by initializers. It
     * has the same keys and values as LifetimeMembershipRequest, so both produce the same JSON.
     */
    static class DefaultItemRequest {
        @SerializedName("sku")
        private String sku = "6485920018";
        @SerializedName("quantity")
        private int quantity = 1;
        @SerializedName("storeId")
        private int storeId = 8000;
    }

    /**
     * Body that adds the lifetime membership sku, one of it, from the default store.
     */
    static class LifetimeMembershipRequest {
        @SerializedName("sku")
        private String sku = "6485920018";
        @SerializedName("quantity")
        private int quantity = 1;
        @SerializedName("storeId")
        private int storeId = 8000;
    }
}
