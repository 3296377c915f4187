/*
 * Declares the calls the app makes to its shop service: cart, account, checkout, classes and
 * events, stores, content pages and wish lists. Callers subscribe to the returned RxJava
 * Observables and handle results and errors there. Methods that return retrofit.client.Response
 * hand back the raw HTTP response, so the caller reads its status and body. Only
 * updateCustomerInfo carries Retrofit parameter annotations, which bind its arguments to a header,
 * a URL path segment and the request body.
 */
package unnamed;

import rx.Observable;

import rx.Observable;

import com.valrivio.mobile.model.brand.BrandResponse;
import com.valrivio.mobile.model.bundles.BundleDetailItemResponse;
import com.valrivio.mobile.model.bundles.BundleInfoItemResponse;
import com.valrivio.mobile.model.cart.Cart;
import com.valrivio.mobile.model.cart.FulfillmentInfo;
import com.valrivio.mobile.model.checkout.CustomerInfo;
import com.valrivio.mobile.model.classandevent.ClassEventSearchResponse;
import com.valrivio.mobile.model.classandevent.WaitListRequest;
import com.valrivio.mobile.model.dividend.DividendBreakoutResponse;
import com.valrivio.mobile.model.events.cart.EventCartResponse;
import com.valrivio.mobile.model.events.cart.seatRequest.SeatsRequest;
import com.valrivio.mobile.model.events.cart.status.CartEventStatusRequest;
import com.valrivio.mobile.model.marketing.Marketing;
import com.valrivio.mobile.model.order.OrderHistoryDetail;
import com.valrivio.mobile.model.order.status.UserOrderStatuses;
import com.valrivio.mobile.model.product.ProductVideo;
import com.valrivio.mobile.model.search.color.ColorFamilyResponse;
import com.valrivio.mobile.model.store.RetailStore;
import com.valrivio.mobile.model.store.findinstore.StoreSearchResult;
import com.valrivio.mobile.model.store.rentals.StoreRentals;
import com.valrivio.mobile.model.user.AccountAuthentication;
import com.valrivio.mobile.model.user.UserAccount;
import com.valrivio.mobile.model.user.createuser.UserCreatedResponseEntity;
import com.valrivio.mobile.model.user.forgotpassword.ForgotPasswordRequest;
import com.valrivio.mobile.model.user.forgotpassword.ForgotPasswordResponse;
import com.valrivio.mobile.service.CartService;
import com.valrivio.mobile.service.FulfillmentService;
import com.valrivio.mobile.service.checkout.CustomerInfoService;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.Header;
import retrofit.http.Path;

/**
 * Every call returns an Observable except getBundleInfoItems, which delivers its result through the
 * passed Callback instead.
 */
public interface ShopApi {
    public Observable<Cart> getCart();

    /**
     * getUserAccount takes the user id as a boxed Long, while getUserOrderStatuses takes it as a
     * String, so callers convert between the two.
     */
    public Observable<UserAccount> getUserAccount(Long userId);
    
    public Observable<UserOrderStatuses> getUserOrderStatuses(String userId);

    public Observable<AccountAuthentication> authenticateAccount(UserAccountRepository.AccountCredentials accountCredentials);

    /**
     * Under the Retrofit Callback contract, the map of bundle info keyed by string goes to the
     * callback's success method, and errors go to its failure method.
     */
    public void getBundleInfoItems(Callback<Map<String, BundleInfoItemResponse>> bundleResponse);

    /**
     * The two flags travel with the shipping-options request, and the result arrives as a list of
     * FulfillmentInfo.
     */
    public Observable<List<FulfillmentInfo>> getFulfillmentInfos(FulfillmentService.ShippingOptionsRequest request,
                                                              boolean fillPickup,
                                                              boolean fillVendor);

    public Observable<Cart> addCartItem(CartService.CartItemRequest request);

    /**
     * Retrofit writes checksum into the Checksum header as decimal text, substitutes
     * externalOrderId for the matching placeholder in the endpoint path, and serializes the
     * membership request as the body.
     */
    public Observable<CustomerInfo> updateCustomerInfo(@Header("Checksum") long checksum,
			                                        @Path("externalOrderId") String externalOrderId,
			                                        @Body CustomerInfoService.MembershipRequest request);

    /**
     * The region, distance and page size are primitives, so none of them can be left out.
     */
    public Observable<ClassEventSearchResponse> searchClassEvents(String zip, int siteRegionId,
                                                               int distance, int pageSize);

    public Observable<BrandResponse> getBrands();

    public Observable<ColorFamilyResponse> getColorFamilies();

    public Observable<DividendBreakoutResponse> getDividendBreakout(String locale, String senseId, String stype);

    /**
     * Every sign-up field is a separate String, including three email fields, so argument order
     * matters: swapping two of them still compiles.
     */
    public Observable<UserCreatedResponseEntity> createUser(String firstName, String lastName,
                                                         String emailAddress, String confirmEmailAddress,
                                                         String verifyEmailAddress, String password,
                                                         String membershipNumber, String zipCode);


    public Observable<ForgotPasswordResponse> requestPasswordReset(ForgotPasswordRequest email);

    public Observable<Marketing> getMarketing();

    public Observable<RetailStore> getRetailStore(int storeNumber);

    public Observable<StoreRentals> getStoreRentals(int storeNumber);

    /**
     * There are two ways to load one order's detail: by id with a checksum and email, or by order
     * code alone. Both pass the verify flag through.
     */
    public Observable<OrderHistoryDetail> getOrderHistoryDetail(String orderId, boolean verify,
                                                             String checksum, String email);

    public Observable<OrderHistoryDetail> getOrderHistoryDetailByCode(String orderCode, boolean verify);

    /**
     * These three return raw Responses whose bodies are not converted, so the caller decodes the
     * page content.
     */
    public Observable<Response> fetchPage(String pageName);

    public Observable<Response> fetchPageByName(String pageName);

    public Observable<Response> fetchById(int id);

    public Observable<List<ProductVideo>> getProductVideos(String productId);

    public Observable<Response> joinWaitList(WaitListRequest request);

    public Observable<Response> cancelWaitList(long subscriptionId);

    /**
     * Search criteria go in as a string map, so their key names are not checked at compile time.
     */
    public Observable<StoreSearchResult> searchStores(Map<String, String>  map );

    public Observable<EventCartResponse> getEventCartBySession(String eventId);

    /**
     * getEventCart and the two update calls also take the number of attendees alongside the
     * session id.
     */
    public Observable<EventCartResponse> getEventCart(String eventSessionId, int numAttendees);

    public Observable<EventCartResponse> updateEventSeats(String eventSessionId, int numAttendees, SeatsRequest request);

    /**
     * getEventJson and getJsonPayload emit an untyped Gson JsonElement tree that the caller walks
     * by hand.
     */
    public Observable<com.google.gson.JsonElement> getEventJson(String eventSessionId);

    public Observable<EventCartResponse> updateEventCartStatus(String eventSessionId, int numAttendees, CartEventStatusRequest eventStatusRequest);

    /**
     * Takes several product names in one call and emits their bundle details as a list.
     */
    public Observable<List<BundleDetailItemResponse>> getBundleDetails(List<String> productNames);

    public Observable<com.google.gson.JsonElement> getJsonPayload(String body);

    public Observable<EventCartResponse> reserveEventSeats(SeatsRequest request);
    /** Takes the session out of the event cart. */
    public Observable<Response> removeEventFromCart(String sessionId);
    /** Puts the session into the event cart (the registration of a class or event). */
    public Observable<Response> registerEvent(String sessionId);
    /**
     * Identifies the wish list by a numeric id and emits the raw response.
     */
    public Observable<Response> deleteWishList(long wishListId);
}
