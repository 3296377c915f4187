/*
 * Implements the repository's API calls over Retrofit 1 services. Most calls go straight to a
 * service held by ApiServices; the others create a service interface on a RestAdapter that this
 * class builds and caches for the current API host and base path. Calls that need sensor data
 * first subscribe to the sensor data observable and flatMap each value into the request. Two
 * callback-style product lookups are wrapped into observables through ObservableCallback. Each
 * method returns the service's observable unchanged, with no scheduler or error handling added
 * here.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.api.SensorDataManager;
import com.valrivio.mobile.model.brand.BrandResponse;
import com.valrivio.mobile.model.bundles.BundleDetailItemResponse;
import com.valrivio.mobile.model.bundles.BundleInfoItemResponse;
import com.valrivio.mobile.model.cart.Cart;
import com.valrivio.mobile.model.cart.FulfillmentInfo;
import com.valrivio.mobile.model.checkout.CustomerInfo;
import com.valrivio.mobile.model.classandevent.ClassEventSearchResponse;
import com.valrivio.mobile.model.classandevent.WaitListRequest;
import com.valrivio.mobile.model.dividend.DividendBreakoutResponse;
import com.valrivio.mobile.model.dividend.request.DividendRequest;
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
import com.valrivio.mobile.service.EventCartService;
import com.valrivio.mobile.service.FulfillmentService;
import com.valrivio.mobile.service.OrderHistoryService;
import com.valrivio.mobile.service.OrderStatusService;
import com.valrivio.mobile.service.WishListService;
import com.valrivio.mobile.service.checkout.CustomerInfoService;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import rx.Observable;
import rx.Subscriber;

/**
 * The app's repository of shop API calls ({@link ShopApi}): each call goes to the Retrofit
 * service of {@link ApiServices} that serves it, or to a service made here on the same API host.
 */
public class DefaultReiRepository implements ReiRepository {

    /** Calls of the API that no service in ApiServices declares. */
    interface RepositoryService {
        /**
         * The path is relative to the adapter's endpoint: store 42 gives the endpoint followed by
         * /stores/42/rentals.
         */
        @GET("/stores/{storeNumber}/rentals")
        Observable<StoreRentals> getStoreRentals(@Path("storeNumber") int storeNumber);

        /**
         * The result is the raw Retrofit Response rather than a parsed body.
         */
        @retrofit.http.DELETE("/events/waitlist/{subscriptionId}")
        Observable<Response> cancelWaitList(@Path("subscriptionId") long subscriptionId);
    }

    /**
     * One adapter shared by every instance, guarded together with adapterEndpoint by the
     * synchronized adapter() method.
     */
    private static RestAdapter adapter;
    /**
     * The endpoint the cached adapter was built for, compared on each call to notice a host
     * change.
     */
    private static String adapterEndpoint;

    /** An adapter on the API host and path ApiServices uses, remade when the host changes. */
    private static synchronized RestAdapter adapter() {
        // Recomputed on every call, so a host change between calls is seen the next time a service
        // is made.
        String endpoint = UrlBuilder.hostUrl() + ApiServices.getApiBasePath();
        // Built on first use or when the endpoint differs: if hostUrl() gave host A before and
        // gives host B now, A's adapter is replaced by one for B with the same base path.
        if (adapter == null || !endpoint.equals(adapterEndpoint)) {
            // The adapter uses the session cookie client and error handler named here, logs
            // nothing and parses bodies with a default Gson.
            adapter = new RestAdapter.Builder()
                    .setClient(new com.lanvenix.rei.api.SessionCookieClient())
                    .setErrorHandler(new com.lanvenix.rei.api.ReiErrorHandler())
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .setConverter(new GsonConverter(new com.google.gson.Gson()))
                    .setEndpoint(endpoint)
                    .build();
            // Set only after build() returns, so a build that throws leaves the old endpoint and
            // the next call tries again.
            adapterEndpoint = endpoint;
        }
        return adapter;
    }

    private static <S> S service(Class<S> type) {
        // A service proxy is created on every call from the adapter for the current endpoint, so
        // callers never keep one bound to an older host.
        return adapter().create(type);
    }

    @Override
    public Observable<Cart> getCart() {
        return ApiServices.getCartService().getCart();
    }

    @Override
    public Observable<UserAccount> getUserAccount(Long userId) {
        // A null user id is sent as 0: getUserAccount(null) requests user 0.
        return ApiServices.getUserService().getUser(userId != null ? userId : 0L);
    }

    @Override
    public Observable<UserOrderStatuses> getUserOrderStatuses(String orderNumber) {
        // A service made on this class's adapter, not one from ApiServices.
        return service(OrderStatusService.class).getOrderStatus(orderNumber);
    }

    @Override
    public Observable<AccountAuthentication> authenticateAccount(UserAccountRepository.AccountCredentials accountCredentials) {
        // the five credential fields are, in order, the new password, its repeat, the old
        // (temporary) password and the two session tokens: UserService.changePassword's form
        return ApiServices.getUserService().changePassword(accountCredentials.getEmail(), accountCredentials.getPassword(),
                accountCredentials.getLocale(), accountCredentials.getUnsecureToken(), accountCredentials.getSecureToken());
    }

    @Override
    public void getBundleInfoItems(Callback<Map<String, BundleInfoItemResponse>> bundleResponse) {
        // Callback style: the result goes to bundleResponse and nothing is returned.
        ApiServices.getInventoryService().fetchBundleInfo(bundleResponse);
    }

    @Override
    public Observable<List<FulfillmentInfo>> getFulfillmentInfos(final FulfillmentService.ShippingOptionsRequest request,
                                                              final boolean fillPickup, final boolean fillVendor) {
        // Each sensor data value emitted starts one shipping-options request, sent only after the
        // sensor data arrives; an error while getting sensor data ends the stream before any
        // request.
        return SensorDataManager.getInstance().sensorDataObservable()
                .flatMap(sensorData -> service(FulfillmentService.class)
                        .getShippingOptions(sensorData, request, fillPickup, fillVendor));
    }

    @Override
    public Observable<Cart> addCartItem(CartService.CartItemRequest request) {
        return ApiServices.getCartService().addCartItem(request);
    }

    @Override
    public Observable<CustomerInfo> updateCustomerInfo(long checksum, String externalOrderId,
                                                       CustomerInfoService.MembershipRequest request) {
        return ApiServices.getCustomerInfoService().updateCustomerInfo(checksum, externalOrderId, request);
    }

    @Override
    public Observable<ClassEventSearchResponse> searchClassEvents(String zip, int siteRegionId, int distance, int pageSize) {
        // Passes distance before siteRegionId, the reverse of this method's order:
        // searchClassEvents(zip, 7, 25, 10) calls searchNearbyClasses(zip, 25, 7, 10).
        return service(EventCartService.class).searchNearbyClasses(zip, distance, siteRegionId, pageSize);
    }

    @Override
    public Observable<BrandResponse> getBrands() {
        return ApiServices.getFavoritesService().getBrandList();
    }

    @Override
    public Observable<ColorFamilyResponse> getColorFamilies() {
        return ApiServices.getSearchService().getColorFamilies();
    }

    @Override
    public Observable<DividendBreakoutResponse> getDividendBreakout(final String memberId, final String firstName,
                                                                    final String lastName) {
        // Same sensor-first pattern as getFulfillmentInfos; the member id and names go into one
        // DividendRequest.
        return SensorDataManager.getInstance().sensorDataObservable()
                .flatMap(sensorData -> ApiServices.getStoreLocatorService()
                        .getDividendBreakout(sensorData, new DividendRequest(memberId, firstName, lastName)));
    }

    @Override
    public Observable<UserCreatedResponseEntity> createUser(String sensorData, String email, String promoEmails,
                                                         String firstName, String lastName, String zipCode,
                                                         String password, String passwordVerify) {
        // Here the caller supplies the sensor data string itself, instead of it being fetched
        // first.
        return ApiServices.getUserService().createUser(sensorData, email, promoEmails, firstName, lastName, zipCode,
                password, passwordVerify);
    }

    @Override
    public Observable<ForgotPasswordResponse> requestPasswordReset(ForgotPasswordRequest email) {
        return ApiServices.getUserService().forgotPassword(email);
    }

    @Override
    public Observable<Marketing> getMarketing() {
        return ApiServices.getMarketingService().getLandingPage();
    }

    @Override
    public Observable<RetailStore> getRetailStore(int storeNumber) {
        return ApiServices.getStoreService().getStore(storeNumber);
    }

    @Override
    public Observable<StoreRentals> getStoreRentals(int storeNumber) {
        return service(RepositoryService.class).getStoreRentals(storeNumber);
    }

    @Override
    public Observable<OrderHistoryDetail> getOrderHistoryDetail(String orderId, boolean retailPurchase,
                                                             String lastName, String zipCode) {
        // Passes lastName and zipCode before retailPurchase, unlike this method's parameter order.
        return service(OrderHistoryService.class).getOrderDetailsByFulfillment(orderId, lastName, zipCode, retailPurchase);
    }

    @Override
    public Observable<OrderHistoryDetail> getOrderHistoryDetailByCode(String orderId, boolean retailPurchase) {
        // Looks the order up by id and the retail flag only, with no last name or zip code.
        return service(OrderHistoryService.class).getOrderDetails(orderId, retailPurchase);
    }

    @Override
    public Observable<Response> fetchPage(String pageName) {
        // The three page lookups go to the page content service by page name, by name through
        // fetchPageByName, and by numeric id; each gives the raw Response for the caller to read.
        return ApiServices.getPageContentService().fetchPage(pageName);
    }

    @Override
    public Observable<Response> fetchPageByName(String pageName) {
        return ApiServices.getPageContentService().fetchPageByName(pageName);
    }

    @Override
    public Observable<Response> fetchById(int id) {
        return ApiServices.getPageContentService().fetchById(id);
    }

    @Override
    public Observable<List<ProductVideo>> getProductVideos(String productId) {
        return ApiServices.getProductService().getProductVideos(productId);
    }

    @Override
    public Observable<Response> joinWaitList(WaitListRequest request) {
        // Joining goes through the event cart service, while cancelling uses RepositoryService's
        // DELETE.
        return service(EventCartService.class).addToWaitList(request);
    }

    @Override
    public Observable<Response> cancelWaitList(long subscriptionId) {
        return service(RepositoryService.class).cancelWaitList(subscriptionId);
    }

    @Override
    public Observable<StoreSearchResult> searchStores(Map<String, String> map) {
        return ApiServices.getStoreService().searchStores(map);
    }

    @Override
    public Observable<EventCartResponse> getEventCartBySession(String eventId) {
        // Takes only the event id, whereas getEventCart below needs the cart token and the event
        // registration order id.
        return service(EventCartService.class).getEventCart(eventId);
    }

    @Override
    public Observable<EventCartResponse> getEventCart(String cartToken, int eventRegOrderId) {
        // Served by the service's refreshEventCartStatus call.
        return service(EventCartService.class).refreshEventCartStatus(cartToken, eventRegOrderId);
    }

    @Override
    public Observable<EventCartResponse> updateEventSeats(String cartToken, int eventRegOrderId, SeatsRequest request) {
        return service(EventCartService.class).updatePeopleDetails(cartToken, eventRegOrderId, request);
    }

    @Override
    public Observable<JsonElement> getEventJson(final String styleId) {
        // unsafeCreate starts a new product request for each subscriber, and ObservableCallback
        // turns its one result into onNext and onCompleted, or its error into onError.
        return Observable.unsafeCreate((Subscriber<? super JsonElement> subscriber) ->
                ApiServices.getProductService().getProductById(styleId, new ObservableCallback<>(subscriber)));
    }

    @Override
    public Observable<EventCartResponse> updateEventCartStatus(String cartToken, int eventRegOrderId,
                                                               CartEventStatusRequest eventStatusRequest) {
        return service(EventCartService.class).updateEventCartStatus(cartToken, eventRegOrderId, eventStatusRequest);
    }

    @Override
    public Observable<List<BundleDetailItemResponse>> getBundleDetails(List<String> productNames) {
        return ApiServices.getInventoryService().fetchBundleDetails(productNames);
    }

    @Override
    public Observable<JsonElement> getJsonPayload(final String productId) {
        // Same wrapping as getEventJson, but the id is looked up as a barcode.
        return Observable.unsafeCreate((Subscriber<? super JsonElement> subscriber) ->
                ApiServices.getProductService().getProductByBarcode(productId, new ObservableCallback<>(subscriber)));
    }

    @Override
    public Observable<EventCartResponse> reserveEventSeats(SeatsRequest request) {
        // Unlike updateEventSeats, needs no cart token or order id: only the seats request is
        // sent.
        return service(EventCartService.class).addSeats(request);
    }

    @Override
    public Observable<Response> removeEventFromCart(String sessionId) {
        // removeEventFromCart and registerEvent both take the session id and return the raw
        // Response.
        return service(EventCartService.class).removeEventFromCart(sessionId);
    }

    @Override
    public Observable<Response> registerEvent(String sessionId) {
        return service(EventCartService.class).addEventToCart(sessionId);
    }

    @Override
    public Observable<Response> deleteWishList(long wishListId) {
        return service(WishListService.class).removeWishList(wishListId);
    }

    /** Hands the result of a callback-style Retrofit call to a subscriber. */
    private static final class ObservableCallback<T> implements Callback<T> {
        /**
         * Receives the single result or the error of one callback call.
         */
        private final Subscriber<? super T> subscriber;

        ObservableCallback(Subscriber<? super T> subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void success(T result, Response response) {
            // A result that arrives after the subscriber has unsubscribed is dropped.
            if (!subscriber.isUnsubscribed()) {
                // One value followed by completion, since a callback call gives exactly one
                // result.
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (!subscriber.isUnsubscribed()) {
                // The RetrofitError itself is passed on, so subscribers can look at its kind and
                // response.
                subscriber.onError(error);
            }
        }
    }
}
