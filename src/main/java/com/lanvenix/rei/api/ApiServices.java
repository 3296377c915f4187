/*
 * Keeps one lazily created ApiServices whose fields hold Retrofit service proxies, each exposed
 * through a static getter that calls getInstance. The first such call constructs the object and
 * runs initServices. initServices first runs configureEndpoints to pick the scheme, host and path,
 * taking them from the "rei.api.host" system property when it is set. It then builds Gson
 * converters and several RestAdapters and creates every service from them. The main API services
 * share one adapter with a session cookie client and ReiErrorHandler, while a date-format variant,
 * a site-root adapter and third-party adapters cover the rest.
 */
package com.lanvenix.rei.api;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.retrofit.RetrofitInstrumentation;
import com.valrivio.mobile.model.marketing.Marketing;
import com.valrivio.mobile.model.nav.Category;
import com.valrivio.mobile.service.AccessService;
import com.valrivio.mobile.service.CartService;
import com.valrivio.mobile.service.CategoryService;
import com.valrivio.mobile.service.ChannelService;
import com.valrivio.mobile.service.ContentService;
import com.valrivio.mobile.service.DirectionsService;
import com.valrivio.mobile.service.GatewayService;
import com.valrivio.mobile.service.MapsService;
import com.valrivio.mobile.service.MarketingService;
import com.valrivio.mobile.service.MembershipService;
import com.valrivio.mobile.service.OrderHistoryService;
import com.valrivio.mobile.service.ProductReviewService;
import com.valrivio.mobile.service.ProductService;
import com.valrivio.mobile.service.UserPreferencesService;
import com.valrivio.mobile.service.SearchService;
import com.valrivio.mobile.service.WishListService;
import com.valrivio.mobile.service.StoreService;
import com.valrivio.mobile.service.InventoryService;
import com.valrivio.mobile.service.FulfillmentService;
import com.valrivio.mobile.service.ZipCodeService;
import com.valrivio.mobile.service.OrderStatusService;
import com.valrivio.mobile.service.ReviewService2;
import com.valrivio.mobile.service.UserService;
import com.valrivio.mobile.service.ReviewService;
import com.valrivio.mobile.service.BrandService;
import com.valrivio.mobile.service.BundleService;
import com.valrivio.mobile.service.WishlistService;
import com.valrivio.mobile.service.checkout.AddressService;
import com.valrivio.mobile.service.checkout.CheckoutService;
import com.valrivio.mobile.service.checkout.CouponService;
import com.valrivio.mobile.service.checkout.CustomerInfoService;
import com.valrivio.mobile.service.checkout.DeliveryService;
import com.valrivio.mobile.service.checkout.OrderSubmitService;
import com.valrivio.mobile.service.checkout.PaymentService;
import com.valrivio.mobile.service.DividendService;
import com.valrivio.mobile.service.UrlShortenerService;

import java.util.Locale;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

import unnamed.PageContentService;
import unnamed.RecsService;

@Instrumented
public class ApiServices {
    /**
     * Set once by getInstance and stays null until the first getter call.
     */
    private static ApiServices instance;
    /**
     * May include a port when taken from the property, e.g. "stub:8080".
     */
    private String apiHost;
    private String apiPath;
    /**
     * Name of the system property read in configureEndpoints; a null, empty or whitespace-only
     * value leaves the real host in place.
     */
    static final String API_HOST_PROPERTY = "rei.api.host";
    private String apiScheme = "https://";
    /**
     * Null while the real hosts are used; otherwise the override's scheme plus host, which
     * thirdParty returns in place of every third-party base URL.
     */
    private String standInBase;
    private ContentService contentService;
    private DirectionsService directionsService;
    private GatewayService gatewayService;
    private PageContentService pageContentService;
    /**
     * Field names do not follow the interface types they hold; this one holds an AccessService.
     * Each getter returns the field whose name matches its own, so go by the type when wiring a
     * new caller.
     */
    private AccessService orderHistoryService;
    private WishListService locationService;
    private WishlistService wishlistService;
    private UserPreferencesService profileService;
    private OrderHistoryService notificationService;
    private CheckoutService checkoutService;
    private OrderSubmitService orderSubmitService;
    private AddressService addressService;
    private CartService cartService;
    private ProductReviewService reviewService;
    private ProductService productService;
    private ReviewService bazaarvoiceService;
    private UrlShortenerService urlShortenerService;
    private UserService userService;
    private MarketingService marketingService;
    private CategoryService categoryService;
    private PaymentService paymentService;
    private DeliveryService deliveryService;
    private CouponService couponService;
    private CustomerInfoService customerInfoService;
    private UrlShortenerService googleService;
    private MembershipService subscriptionService;
    private MapsService mapsService;
    private ChannelService siteService;
    private RecsService recommendationService;
    private BrandService favoritesService;
    private DividendService storeLocatorService;
    private BundleService inventoryService;
    private InventoryService suggestService;
    private FulfillmentService fulfillmentService;
    private ZipCodeService zipCodeService;
    private OrderStatusService orderStatusService;
    private ReviewService2 reviewService2;
    private SearchService searchService;
    private StoreService storeService;

    /**
     * Private so the only instance comes from getInstance, which also initializes it.
     */
    private ApiServices() {}

    /**
     * Every static getter goes through getInstance, so the first one called builds all adapters
     * and services; later calls just read the field.
     */
    public static ProductService getProductService() {
        return getInstance().productService;
    }

    public static RecsService getRecommendationService() {
        return getInstance().recommendationService;
    }

    public static ProductReviewService getReviewService() {
        return getInstance().reviewService;
    }

    public static SearchService getSearchService() {
        return getInstance().searchService;
    }

    public static String getApiPath() {
        return getInstance().apiPath;
    }

    public static GatewayService getGatewayService() {
        return getInstance().gatewayService;
    }

    public static DeliveryService getDeliveryService() {
        return getInstance().deliveryService;
    }

    public static StoreService getStoreService() { return getInstance().storeService; }

    public static UserService getUserService() { return getInstance().userService; }

    public static AccessService getOrderHistoryService() { return getInstance().orderHistoryService; }

    public static WishListService getLocationService() { return getInstance().locationService; }

    private void configureEndpoints() {
        // Defaults are reset on each call, so rerunning initServices after clearing the property
        // returns to the real host.
        apiHost = "www.retailer.example";
        apiScheme = "https://";
        standInBase = null;
        // Setting "rei.api.host" (system property, e.g. http://127.0.0.1:8080) points every service,
        // the third-party ones included, at that server (the stand-in web API) instead of the real hosts.
        String configured = System.getProperty(API_HOST_PROPERTY);
        if (configured != null && !configured.trim().isEmpty()) {
            String base = configured.trim().replaceAll("/+$", "");
            int schemeEnd = base.indexOf("://");
            apiScheme = schemeEnd < 0 ? "https://" : base.substring(0, schemeEnd + 3);
            apiHost = schemeEnd < 0 ? base : base.substring(schemeEnd + 3);
            standInBase = apiScheme + apiHost;
        }
        // apiHost must already be set here, because getApiBasePath reads it back through
        // getInstance. For "stub:8080" the host has no "retailer" in it, so apiPath becomes "/rs".
        apiPath = getApiBasePath();
    }

    /** The real third-party host, or the stand-in server (which serves those routes too) when "rei.api.host" is set. */
    private String thirdParty(String realBase) {
        return standInBase == null ? realBase : standInBase;
    }

    /**
     * Synchronized lazy creation. instance is assigned before initServices runs, so the nested
     * getInstance call made from configureEndpoints (via getApiBasePath and getApiHost) returns
     * the instance under construction instead of creating another. Java monitors are reentrant, so
     * that same-thread call does not block.
     */
    public static synchronized ApiServices getInstance() {
        if (instance == null) {
            instance = new ApiServices();
            instance.initServices();
        }

        return instance;
    }

    public static ReviewService getBazaarvoiceService() {
        return getInstance().bazaarvoiceService;
    }

    public static AddressService getAddressService() {
        return getInstance().addressService;
    }

    public static BrandService getFavoritesService() {
        return getInstance().favoritesService;
    }

    public static BundleService getInventoryService() {
        return getInstance().inventoryService;
    }

    public static CartService getCartService() {
        return getInstance().cartService;
    }

    public static MembershipService getSubscriptionService() {
        return getInstance().subscriptionService;
    }

    public static CouponService getCouponService() {
        return getInstance().couponService;
    }

    public static CustomerInfoService getCustomerInfoService() { return getInstance().customerInfoService; }

    /**
     * Builds a maps directions link with no network call and without touching the singleton.
     * Locale.US keeps a dot as the decimal separator whatever the device locale, and %f prints six
     * decimals, so 47.5 and -122.25 become "47.500000,-122.250000".
     */
    public static Uri directionsUri(double lat, double lng) {
        return Uri.parse(String.format(Locale.US, "https://www.google.com/maps/dir/?api=1&destination=%f,%f", lat, lng));
    }

    public static DividendService getStoreLocatorService() {
        return getInstance().storeLocatorService;
    }

    public static CategoryService getCategoryService() {
        return getInstance().categoryService;
    }

    public static ContentService getContentService() {
        return getInstance().contentService;
    }

    public static UrlShortenerService getUrlShortenerService() {
        return getInstance().urlShortenerService;
    }

    public static String getApiHost() {
        return getInstance().apiHost;
    }

    /** Scheme and host of the API, e.g. "https://www.retailer.example" or the "rei.api.host" setting. */
    public static String getApiBaseUrl() {
        // The result has no API path, unlike the main adapter's endpoint, which appends apiPath.
        return getInstance().apiScheme + getInstance().apiHost;
    }

    public static InventoryService getSuggestService() {
        return getInstance().suggestService;
    }

    public static FulfillmentService getFulfillmentService() {
        return getInstance().fulfillmentService;
    }

    public static ReviewService2 getReviewService2() {
        return getInstance().reviewService2;
    }

    public static OrderStatusService getOrderStatusService() {
        return getInstance().orderStatusService;
    }

    public static ZipCodeService getZipCodeService() {
        return getInstance().zipCodeService;
    }

    public static PaymentService getPaymentService() { return getInstance().paymentService; }

    public static ChannelService getSiteService() {
        return getInstance().siteService;
    }

    public static MarketingService getMarketingService() {
        return getInstance().marketingService;
    }

    public static OrderHistoryService getNotificationService() {
        return getInstance().notificationService;
    }

    public static OrderSubmitService getOrderSubmitService() {
        return getInstance().orderSubmitService;
    }

    public static CheckoutService getCheckoutService() {
        return getInstance().checkoutService;
    }

    // Production hosts use the mobile gateway path, other hosts the plain REST path.
    public static String getApiBasePath() {
        // Reads the host through getInstance, so calling this first triggers initialization; a
        // null host also yields "/rs".
        return getApiHost() != null && getApiHost().contains("retailer") ? "/mobile-gateway/rest" : "/rs";
    }

    public static UserPreferencesService getProfileService() {
        return getInstance().profileService;
    }

    public static WishlistService getWishlistService() {
        return getInstance().wishlistService;
    }

    public static PageContentService getPageContentService() {
        return getInstance().pageContentService;
    }

    /**
     * Public, so it can be called again to rebuild every service from the current property value;
     * code that already fetched a service keeps the proxy it holds.
     */
    public void initServices() {
        synchronized(this) {
            configureEndpoints();
            GsonBuilder gsonBuilder = new GsonBuilder();
            // Only stdGson carries the Category and Marketing type adapter factories. dateGson
            // comes from a fresh builder that has the date pattern and no factories.
            gsonBuilder.registerTypeAdapterFactory(new Category.CategoryTypeAdapterFactory());
            gsonBuilder.registerTypeAdapterFactory(new Marketing.MarketingTypeAdapterFactory());
            Gson stdGson = gsonBuilder.create();
            gsonBuilder = new GsonBuilder();
            // Pattern for timestamps with milliseconds and a numeric zone offset; only services
            // created from dateAdapter parse dates with it.
            gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            Gson dateGson = gsonBuilder.create();

            // Main adapter: the session cookie client, ReiErrorHandler and the endpoint scheme +
            // host + apiPath, with the client installed through RetrofitInstrumentation.setClient.
            RestAdapter.Builder builder = RetrofitInstrumentation.setClient(new RestAdapter.Builder(), new SessionCookieClient());
            RestAdapter adapter = builder.setLogLevel(RestAdapter.LogLevel.NONE).setConverter(new GsonConverter(stdGson)).setErrorHandler(new ReiErrorHandler()).setEndpoint(apiScheme + apiHost + apiPath).build();
            // Reuses the same builder, so dateAdapter keeps the client, log level, error handler
            // and endpoint and only swaps the converter. adapter was already built and keeps
            // stdGson. GatewayService is the only service created from dateAdapter.
            RestAdapter dateAdapter = builder.setConverter(new GsonConverter(dateGson)).build();
            // Site adapter points at the bare scheme and host with no API path, and uses neither
            // the session cookie client nor ReiErrorHandler.
            RestAdapter siteAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setConverter(new GsonConverter(stdGson))
                    .setEndpoint(apiScheme + apiHost).build();
            RestAdapter mapsAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE)
                    .setEndpoint(thirdParty("https://maps.googleapis.com")).build();
            RestAdapter googleAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE)
                    .setEndpoint(thirdParty("https://www.googleapis.com/urlshortener/v1")).build();
            RestAdapter bvAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE)
                    .setEndpoint(thirdParty("https://api.bazaarvoice.com")).build();
            RestAdapter gglAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE)
                    .setEndpoint(thirdParty("https://www.google.com")).build();
            RestAdapter richAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE)
                    .setEndpoint(thirdParty("https://recs.torvoria.com")).build();
            // Each create call returns a proxy bound to its adapter's endpoint. Most services use
            // adapter; gatewayService uses dateAdapter and siteService the site root. The maps,
            // bazaarvoice, URL shortener, google and recommendation services use the third-party
            // adapters.
            mapsService = mapsAdapter.create(MapsService.class);
            gatewayService = dateAdapter.create(GatewayService.class);
            contentService = adapter.create(ContentService.class);
            pageContentService = adapter.create(PageContentService.class);
            directionsService = adapter.create(DirectionsService.class);
            suggestService = adapter.create(InventoryService.class);
            fulfillmentService = adapter.create(FulfillmentService.class);
            zipCodeService = adapter.create(ZipCodeService.class);
            orderStatusService = adapter.create(OrderStatusService.class);
            reviewService2 = adapter.create(ReviewService2.class);
            locationService = adapter.create(WishListService.class);
            wishlistService = adapter.create(WishlistService.class);
            profileService = adapter.create(UserPreferencesService.class);
            notificationService = adapter.create(OrderHistoryService.class);
            checkoutService = adapter.create(CheckoutService.class);
            orderSubmitService = adapter.create(OrderSubmitService.class);
            addressService = adapter.create(AddressService.class);
            cartService = adapter.create(CartService.class);
            reviewService = adapter.create(ProductReviewService.class);
            productService = adapter.create(ProductService.class);
            bazaarvoiceService = bvAdapter.create(ReviewService.class);
            urlShortenerService = googleAdapter.create(UrlShortenerService.class);
            userService = adapter.create(UserService.class);
            marketingService = adapter.create(MarketingService.class);
            categoryService = adapter.create(CategoryService.class);
            paymentService = adapter.create(PaymentService.class);
            deliveryService = adapter.create(DeliveryService.class);
            couponService = adapter.create(CouponService.class);
            customerInfoService = adapter.create(CustomerInfoService.class);
            orderHistoryService = adapter.create(AccessService.class);
            googleService = gglAdapter.create(UrlShortenerService.class);
            subscriptionService = adapter.create(MembershipService.class);
            siteService = siteAdapter.create(ChannelService.class);
            recommendationService = richAdapter.create(RecsService.class);
            favoritesService = adapter.create(BrandService.class);
            storeLocatorService = adapter.create(DividendService.class);
            inventoryService = adapter.create(BundleService.class);
            storeService = adapter.create(StoreService.class);
            searchService = adapter.create(SearchService.class);
        }
    }
}
