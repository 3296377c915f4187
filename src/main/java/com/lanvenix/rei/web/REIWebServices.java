/*
 * Fetches catalog, store, inventory, review, search and banner data for a retail app over HTTP and
 * turns the JSON replies into the app's data objects. Hosts are chosen once in a static block, and
 * every URL constant is built from them. Most fetches go through getInputStreamForURL, which keeps
 * a file copy of each response keyed by URL, and list-style results are also kept in DataCache's
 * memory cache under the same URL. On a parse or network failure the file copy is cleared, so the
 * next call fetches again instead of rereading a bad file. The JSON helpers read a whole stream,
 * tokenize it and close it, and callers cast the result to the shape they expect.
 */
package com.lanvenix.rei.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.lanvenix.rei.data.ProductAvailability;
import com.lanvenix.rei.data.ProductBrand;
import com.lanvenix.rei.data.ProductCategory;
import com.lanvenix.rei.data.SaleBanner;
import com.lanvenix.rei.data.SearchResult;
import com.lanvenix.rei.data.SearchResultSortOrder;
import com.lanvenix.rei.data.StoreFront;
import com.lanvenix.rei.data.StoreSearchResult;
import com.lanvenix.rei.data.URLSafe;
import com.lanvenix.rei.data.product.ProductDetails;
import com.lanvenix.rei.data.product.ProductSplashPage;
import com.lanvenix.rei.data.product.ProductVariation;
import com.lanvenix.rei.data.product.reviews.ProductReviewSummary;
import com.lanvenix.web.WebServices;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class REIWebServices {
    public static final String HOST = "www.outdoorshop.example";
    public static final String QA_HOST = "origin-qa.outdoorshop.example";
    public static final String USABLE_NET_HOST = "m.outdoorshop.example";
    public static final String USABLE_NET_QA_HOST = "demomobile.usablenet.com";
    public static final String REISearchWebServiceResultsPerPageValue = "20";
    public static final String REISearchWebServiceCategoryKey = "cat";
    public static final String NATIVE_ACTION_BASE = "rei://nativeAction";
    /**
     * Uses US symbols so prices are always written with a dot, e.g. 19.5 becomes "19.50", whatever
     * the device locale is; the result becomes part of the inventory URL path.
     */
    private static DecimalFormat format = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

    /**
     * Set only by the static block below; every URL constant after it is built from this value.
     */
    public static String ACTIVE_HOST;
    public static String USABLE_NET_ACTIVE_HOST;

    static {

        // These are two different literals, so the comparison is false and the production hosts
        // are chosen. The block must stay above the URL constants, because static initializers run
        // in textual order and would otherwise build URLs containing "null".
        if("debug".equals("release")) {
            ACTIVE_HOST = QA_HOST;
            USABLE_NET_ACTIVE_HOST = USABLE_NET_QA_HOST;
        } else {
            ACTIVE_HOST = HOST;
            USABLE_NET_ACTIVE_HOST = USABLE_NET_HOST;
        }

    }

    


    /**
     * Web pages served through the mobile host, with the main host as a path segment; the help,
     * privacy, product, map and membership URLs below extend it.
     */
    public static final String USABLE_BASE_URL = "http://" + USABLE_NET_ACTIVE_HOST + "/mt/" + ACTIVE_HOST;


    public static final String CATEGORIES_URL = "http://" + ACTIVE_HOST + "/topCategories/json";
    public static final String SALE_CATEGORIES_URL = "http://" + ACTIVE_HOST + "/sale-clearance-categories/json";
    public static final String TOP_BRANDS_URL = "http://" + ACTIVE_HOST + "/topBrands/json";
    public static final String ALL_BRANDS_URL = "http://" + ACTIVE_HOST + "/brands/json";
    public static final String SHOP_LANDINGS_URL = "http://" + ACTIVE_HOST + "/mobile/2.0/landingPage/json";
    public static final String SALE_BANNER_URL = "http://" + ACTIVE_HOST + "/mobile/sale-clearance-banner/json";
    public static final String REVIEWS_URL = "http://" + ACTIVE_HOST + "/reviews/";
    public static final String USABLE_CART_URL = "https://" + USABLE_NET_ACTIVE_HOST + "/mt/" + ACTIVE_HOST + "/ShoppingCart";
    public static final String PRODUCT_SPLASH_PAGE_URL = "http://" + ACTIVE_HOST + "/splash/json";
    public static final String STORES_URL = "http://" + ACTIVE_HOST + "/stores/json";
    public static final String SITE_RULES_URL = "http://" + ACTIVE_HOST + "/mobile/SiteRules?stop_mobi=yes";
    public static final String TERMS_OF_USE_URL = "http://" + ACTIVE_HOST + "/mobile/TermsOfUse?stop_mobi=yes";
    public static final String PRODUCT_BASE_URL = "http://" + ACTIVE_HOST + "/product/";
    public static final String USABLE_HELP_URL = USABLE_BASE_URL + "/help/index.html";
    public static final String USABLE_PRIVACY_URL = USABLE_BASE_URL + "/help/privacy.html";
    public static final String USABLE_PRODUCT_BASE_URL = USABLE_BASE_URL + "/product/";
    public static final String USABLE_MAP_STORE_URL = USABLE_BASE_URL + "/map/store";
    public static final String USABLE_BUY_MEMBERSHIP_URL = USABLE_BASE_URL + "/buyMembership";
    public static final String SIV_URL = "http://" + ACTIVE_HOST + "/rest/storeInventory/";

    /**
     * A relative path with no host, unlike the other constants; it must be joined to a host before
     * it is fetched.
     */
    public static final String DEAL_OF_THE_DAY_INFO_URL = "/mobile/dealOfTheDay?stop_mobi=yes";


    /**
     * Returns the store list from the memory cache when it is present; otherwise it parses
     * channel.item from the stores feed and caches the list. The cached object is cast without a
     * check, so nothing else may store a different type under STORES_URL.
     */
    public static List<StoreFront> getStores() throws Exception {
        Object cachedObj = DataCache.getObjectFromMemoryCache(STORES_URL);
        List<StoreFront> stores;
        if (cachedObj != null) {
            stores = (List<StoreFront>) cachedObj;
        } else {
            try {
                JSONArray jsonStores = getJSONObject(getInputStreamForURL(STORES_URL)).getJSONObject("channel").getJSONArray("item");
                stores = new ArrayList<StoreFront>();
                for (int i = 0; i < jsonStores.length(); i++) {
                    stores.add(new StoreFront(jsonStores.getJSONObject(i)));
                }
                DataCache.writeObjectToMemoryCache(STORES_URL, stores);
            } catch (Exception e) {
                e.printStackTrace();
                // Drops the file copy, so a truncated or malformed response is not reread on the
                // next call; the exception still reaches the caller.
                DataCache.clearCache(STORES_URL);
                throw e;
            }
        }
        return stores;
    }


    /**
     * Sets the stock status for one variation on each given store and returns true. It returns
     * false, leaving every store untouched, when an argument is null, the request or parse fails,
     * or the reply lists no stores.
     */
    public static boolean setAvailability(final List<StoreSearchResult> stores, ProductVariation variation) throws Exception {

        if (stores == null) return false;
        if (variation == null) return false;

        boolean success = false;
        Map<Integer, ProductAvailability> result = new HashMap<Integer, ProductAvailability>();

        try {
            // The URL is the SKU, a slash, then the price with two decimals, e.g. SKU 12345 at
            // price 8 gives ".../12345/8.00". The reply must be a top-level JSON array.
            JSONArray jsonSiv = getJSONArray(getInputStreamForURL(SIV_URL + variation.getSku() + "/" + format.format(variation.getPrice())));

            for (int i = 0; i < jsonSiv.length(); i++) {
                JSONObject object = jsonSiv.getJSONObject(i);
                Integer storeNumber = object.getInt("storeNumber");
                String avail = object.getString("inventoryStatus");
                // A store number that repeats in the reply keeps the last status read.
                result.put(storeNumber, ProductAvailability.fromString(avail));
            }
            success = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (!success || result.size() == 0) {
            return false;
        }

        // Null entries and entries without a store are skipped. A store missing from the reply is
        // marked UNKNOWN, so an earlier status is never left in place.
        for (StoreSearchResult store : stores) {
            if (store == null) continue;
            if (store.getStore() == null) continue;
            Integer storeId = store.getStore().getStoreNumber();
            if (result.containsKey(storeId)) {
                store.setAvailability(result.get(storeId));
            } else {
                store.setAvailability(ProductAvailability.UNKNOWN);
            }
        }
        return true;
    }

    public static ProductBrand[] getBrands() throws Exception {
        return getBrands(ALL_BRANDS_URL);
    }

    public static ProductBrand[] getTopBrands() throws Exception {
        return getBrands(TOP_BRANDS_URL);
    }

    /**
     * Shared by getBrands and getTopBrands. Each URL has its own cache entry, so the full and top
     * lists are fetched and cached separately. The array length equals the number of entries in
     * "brands".
     */
    private static ProductBrand[] getBrands(final String url) throws Exception {
        Object cachedObj = DataCache.getObjectFromMemoryCache(url);
        ProductBrand[] brands;
        if (cachedObj != null) {
            brands = (ProductBrand[]) cachedObj;
        } else {
            try {
                JSONArray jsonStores = getJSONObject(getInputStreamForURL(url)).getJSONArray("brands");
                brands = new ProductBrand[jsonStores.length()];
                for (int i = 0; i < jsonStores.length(); i++) {
                    brands[i] = new ProductBrand(jsonStores.getJSONObject(i));
                }
                DataCache.writeObjectToMemoryCache(url, brands);
            } catch (Exception e) {
                e.printStackTrace();
                DataCache.clearCache(url);
                throw e;
            }
        }
        return brands;
    }

    /**
     * Builds a map from category id to category, with the child names added as subcategories. If
     * the feed repeats an id, the later entry replaces the earlier one.
     */
    public static HashMap<String, ProductCategory> getCategories() throws Exception {
        Object cachedObj = DataCache.getObjectFromMemoryCache(CATEGORIES_URL);
        HashMap<String, ProductCategory> categories;
        if (cachedObj != null) {
            categories = (HashMap<String, ProductCategory>) cachedObj;
        } else {
            try {
                JSONArray jsonArray = getJSONObject(getInputStreamForURL(CATEGORIES_URL)).getJSONArray("categories");
                categories = new HashMap<String, ProductCategory>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    final String name = jsonObj.getString("name");
                    final String id = jsonObj.getString("id");
                    final ProductCategory category = new ProductCategory(name, id);
                    if (jsonObj.has("children")) {
                        final JSONArray children = jsonObj.getJSONArray("children");
                        for (int j = 0; j < children.length(); j++) {
                            category.addSubCategory(children.getString(j));
                        }
                    }
                    categories.put(category.getID(), category);
                }
                DataCache.writeObjectToMemoryCache(CATEGORIES_URL, categories);
            } catch (Exception e) {
                e.printStackTrace();
                DataCache.clearCache(CATEGORIES_URL);
                throw e;
            }
        }
        return categories;
    }

    public static HashMap<String, ProductCategory> getSaleCategories() throws Exception {
        Object cachedObj = DataCache.getObjectFromMemoryCache(SALE_CATEGORIES_URL);
        HashMap<String, ProductCategory> categories;
        if (cachedObj != null) {
            categories = (HashMap<String, ProductCategory>) cachedObj;
        } else {
            try {
                // This feed nests its list under "wrapper" and uses other field names: "id"
                // supplies the display name and "number" supplies the map key.
                JSONArray jsonArray = getJSONObject(getInputStreamForURL(SALE_CATEGORIES_URL)).getJSONObject("wrapper").getJSONArray("categories");
                categories = new HashMap<String, ProductCategory>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    final String name = jsonObj.getString("id");
                    final String id = jsonObj.getString("number");
                    final ProductCategory category = new ProductCategory(name, id);
                    if (jsonObj.has("children")) {
                        final JSONArray children = jsonObj.getJSONArray("children");
                        for (int j = 0; j < children.length(); j++) {
                            category.addSubCategory(children.getString(j));
                        }
                    }
                    categories.put(category.getID(), category);
                }
                DataCache.writeObjectToMemoryCache(SALE_CATEGORIES_URL, categories);
            } catch (Exception e) {
                e.printStackTrace();
                DataCache.clearCache(SALE_CATEGORIES_URL);
                throw e;
            }
        }
        return categories;
    }

    /**
     * Fetches straight from the server through the URL overload of getJSONObject, so it uses
     * neither the file cache nor the memory cache; every call makes a request.
     */
    public static ProductReviewSummary getReviews(final String sku) throws Exception {
        String url = REVIEWS_URL + sku + "/json";
        Log.d("Reviews", url);
        JSONObject productInformation = getJSONObject(url).getJSONObject("product");
        return new ProductReviewSummary(productInformation);
    }

    public static ProductDetails getProductDetails(final String sku) throws Exception {
        String url = "http://" + ACTIVE_HOST + "/product/" + sku + "/json";
        Log.d("Product details", url);
        // The reply must contain a "ProductInformation" object, otherwise a JSONException is
        // thrown.
        JSONObject productInformation = getJSONObject(url).getJSONObject("ProductInformation");
        return new ProductDetails(productInformation);
    }

    public static ProductDetails getDealOfTheDayProduct() throws Exception {
        // This fetch uses a fixed URL, not ACTIVE_HOST. optJSONObject gives null when the key is
        // absent, so when there is no deal the method returns null instead of throwing.
        final JSONObject productInformation = getJSONObject("http://www.outdoorshop.example/outlet/2.0/deal-of-the-day/json").optJSONObject("ProductInformation");
        return productInformation == null ? null : new ProductDetails(productInformation);
    }

    public static List<ProductSplashPage> getProductSplashPages() throws Exception {
        Log.d("Product Splash Pages", PRODUCT_SPLASH_PAGE_URL);
        // Not cached; each call fetches and builds a new list in the feed's order.
        JSONArray pagesObject = getJSONObject(PRODUCT_SPLASH_PAGE_URL).getJSONArray("splashPages");
        List<ProductSplashPage> splashPages = new ArrayList<ProductSplashPage>();
        for (int i = 0; i < pagesObject.length(); i++) {
            splashPages.add(new ProductSplashPage(pagesObject.getJSONObject(i)));
        }
        return splashPages;
    }

    public static String getShippingDetailsUrl(final int sku) {
        return "http://" + ACTIVE_HOST + "/product/" + sku + "/shipping?stop_mobi=yes";
    }

    /**
     * Uses only the first banner in the feed, picks its image for the screen and parses its start
     * and end times. Any failure clears the cached feed and is rethrown.
     */
    public static SaleBanner getSaleBanner(DisplayMetrics metrics) throws Exception {
        try {
            JSONObject jsonObj = getJSONObject(getInputStreamForURL(SALE_BANNER_URL)).getJSONObject("saleClearanceBanner").getJSONArray("banner").getJSONObject(0);
            // pick the banner image that matches the screen size
            final String imageURL;
            // Sizes must match exactly, so a 480x854 portrait screen gets android1, 320x480 gets
            // android3, and anything else, including 854x480 landscape or 720x1280, gets android2.
            if (metrics.widthPixels == 480 && metrics.heightPixels == 854) {
                imageURL = jsonObj.getString("android1");
            } else if (metrics.widthPixels == 320 && metrics.heightPixels == 480) {
                imageURL = jsonObj.getString("android3");
            } else {
                imageURL = jsonObj.getString("android2");
            }
            // The image value is joined directly after the host with no separator. getImage may
            // return null if decoding fails, and the banner is then built without an image.
            Bitmap image = REIWebServices.getImage("http://" + REIWebServices.ACTIVE_HOST + imageURL);
            // The pattern uses a 12-hour hour with an AM/PM marker and a time zone name, so the
            // feed's times must follow that form, or parse throws and the banner fails.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm a z", Locale.US);
            Date startDate = format.parse(jsonObj.getString("start-date-time"));
            Date endDate = format.parse(jsonObj.getString("end-date-time"));
            return new SaleBanner(startDate, endDate, image);
        } catch (Exception e) {
            e.printStackTrace();
            DataCache.clearCache(SALE_BANNER_URL);
            throw e;
        }
    }


    /**
     * Adds the given criteria to the previous search map, or to a new one, and runs the search.
     * When previousSearch is given it is changed in place, so the caller's map keeps the new
     * criteria.
     */
    public static SearchResult searchProduct(final HashMap<String, Object> previousSearch, final boolean isOutlet, final String query, final String category, final String brand, final int productIdx, final SearchResultSortOrder sortOrder, final String refinementGroup, final String refinementOption) throws Exception {
        HashMap<String, Object> map;
        if (previousSearch == null) {
            map = new HashMap<String, Object>();
        } else {
            map = previousSearch;
        }
        if (query != null) {
            // The query is percent-encoded here; buildSearchURL encodes nothing, so every other
            // value must already be safe for a URL.
            String safeQuery = URLEncoder.encode(query, "UTF-8");
            map.put("query", safeQuery);
        }

        if (brand != null) {
            map.put("brand", new ProductBrand(brand));
        }
        if (category != null) {
            // A second category turns the single "cat" value into a list. With A stored and B
            // given, "cat" becomes [A, B], and later calls add to that list, so categories build
            // up over repeated calls.
            if(map.containsKey("cat")) {
                Object previousCategory = map.get("cat");
                if(previousCategory instanceof List) {
                    ((List<Object>) previousCategory).add(new ProductCategory("", category));
                } else {
                    List<Object> categoryList = new ArrayList<Object>();
                    categoryList.add(previousCategory);
                    categoryList.add(new ProductCategory("", category));
                    map.put("cat", categoryList);
                }
            } else {
                map.put("cat", new ProductCategory("", category));
            }
        }
        if (sortOrder != null) {
            map.put("sortby", sortOrder.getUrlSafeFragment());
        }
        // A refinement is added only when both group and option are given, and it uses the group
        // name as its own key. A group named like a built-in key would overwrite that key.
        if (refinementGroup != null && refinementOption != null) {
            map.put(refinementGroup, refinementOption);
        }
        // These two entries are always present, so the map is never empty when buildSearchURL
        // removes its trailing separator.
        map.put("seq", productIdx);
        map.put("page_size", REISearchWebServiceResultsPerPageValue);

        final String url = buildSearchURL(isOutlet, map);

        Log.d("Search URL", url);
        JSONObject root = getJSONObject(url);
        // The result keeps the map, so the next page or refinement can pass it back as
        // previousSearch.
        SearchResult result = new SearchResult(map, root);
        return result;
    }

    /**
     * Writes one key=value pair per value, repeating the key for each element of a list. For
     * example {seq=0, page_size="20"} gives "seq=0&page_size=20" in HashMap iteration order, not
     * insertion order. A null value throws NullPointerException.
     */
    private static String buildSearchURL(boolean isOutlet, HashMap<String, Object> parameters) {
        String queryParameters = "";
        for(Map.Entry<String, Object> entry : parameters.entrySet()) {
            List<?> values;
            if(entry.getValue() instanceof List) {
                values = (List) entry.getValue();
            } else {
                values = Collections.singletonList(entry.getValue());
            }
            for(Object currentValue : values) {
                queryParameters += (String) entry.getKey() + "=";
                queryParameters += currentValue instanceof URLSafe ? ((URLSafe)currentValue).getURLSafeFragment() : currentValue.toString();
                queryParameters += "&";

            }
        }
        // Removes the final "&". An empty map would make the length -1 and throw, which
        // searchProduct prevents by always adding seq and page_size.
        queryParameters = queryParameters.substring(0, queryParameters.length() - 1);
        String s = isOutlet ? "outlet/" : "";
        return "http://" + ACTIVE_HOST + "/" + s + "search/json?" + queryParameters;
    }

    /**
     * Returns the "javascript" object from the cart feed, or null on any failure. Exceptions are
     * caught here, so callers must check for null.
     */
    public static JSONObject getJavascript(final Context context) {
        // if LOCAL_JS is true, the local file cart.json inside the assets folder is used instead of the one from the web.
        final boolean LOCAL_JS = false;

        final String url = "https://" + ACTIVE_HOST + "/mobile/cart/json";
        InputStream is = null;
        JSONObject result = null;
        try {
            if (LOCAL_JS) {
                is = context.getAssets().open("cart.json");
            } else {
                is = getInputStreamForURL(url);
            }
            // Line breaks are turned into spaces because org.json's tokenizer rejects a string
            // literal that contains a raw line break, and the script text in this feed may span
            // lines.
            String jsonSource = WebServices.readInput(is).replace("\r\n", " ").replace("\n", " ");
            JSONTokener tokener = new JSONTokener(jsonSource);
            // A reply whose top level is not an object throws ClassCastException, which the catch
            // below turns into a null result.
            JSONObject cartJS = (JSONObject) tokener.nextValue();
            result = cartJS.getJSONObject("javascript");
        } catch (Exception e) {
            e.printStackTrace();
            // Clears the file copy so a bad cart feed is fetched again on the next call.
            DataCache.clearCache(url);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    /**
     * Goes to the network directly and skips the file cache used by the InputStream overload.
     */
    private static JSONObject getJSONObject(final String url) throws IOException, JSONException {
        return getJSONObject(WebServices.executeGet(url).getEntity().getContent());
    }

    private static JSONObject getJSONObject(InputStream is) throws IOException, JSONException {
        return (JSONObject) getObjectFromJSONTokenizer(is);
    }

    private static JSONArray getJSONArray(InputStream is) throws IOException, JSONException {
        return (JSONArray) getObjectFromJSONTokenizer(is);
    }

    /**
     * Reads the whole stream, returns the first JSON value in it and always closes the stream;
     * errors from close are ignored. Callers cast the result, so an unexpected shape becomes
     * ClassCastException.
     */
    private static Object getObjectFromJSONTokenizer(InputStream is) throws IOException, JSONException {
        try {
            String jsonSource = WebServices.readInput(is);
            JSONTokener tokener = new JSONTokener(jsonSource);
            return tokener.nextValue();
        } finally {

            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
    }


    /**
     * Returns the decoded bitmap, or null when the data cannot be decoded. The caller gets a
     * stream from getInputStreamForURL, so a cached file is reused when one exists.
     */
    public static Bitmap getImage(final String url) throws Exception {
        Bitmap result = null;
        InputStream is = null;
        try {
            is = getInputStreamForURL(url);
            result = BitmapFactory.decodeStream(is);
            // A null decode means the bytes are not a readable image; clearing the cache keeps a
            // corrupt file from being decoded again on every call.
            if (result == null) {
                DataCache.clearCache(url);
            }
        } catch (Exception e) {
            DataCache.clearCache(url);
            throw e;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Adds a slash between host and path, so imagePath is expected without a leading slash; a
     * leading slash would give a double slash.
     */
    public static String getImageURL(String imagePath) {
        return "http://" + ACTIVE_HOST + "/" + imagePath;
    }

    /**
     * Returns a stream that the caller must close. A URL already cached on disk is read from its
     * file with no request. Otherwise the response is written to the cache and read back from that
     * file, or it is streamed directly when storage cannot be written to, and then nothing is
     * cached for later calls.
     */
    private static InputStream getInputStreamForURL(final String url) throws Exception {
        InputStream is = null;
        if (DataCache.isDataCached(url)) {
            is = new FileInputStream(DataCache.getCacheFileForURL(url));
        } else {
            HttpResponse response = WebServices.executeGet(url);
            if (DataCache.isStorageWritable()) {
                File cacheFile = DataCache.writeDataToCache(url, response.getEntity().getContent());
                is = new FileInputStream(cacheFile);
            } else {
                is = response.getEntity().getContent();
            }
        }
        return is;
    }

    /**
     * Returns whether a network is connected or connecting. When it is not, a centred long toast
     * is shown as a side effect, so callers should not show their own message as well.
     */
    public static boolean isOnline(Context context) {
        // check network availability
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean connected = false;
        // getActiveNetworkInfo is called twice, so its state can change between the null check and
        // the connection check.
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
            connected = true;
        } else {
            // Toast must be created and shown on a thread that has a Looper, in practice the main
            // thread, so this method should not be called from a background worker.
            Toast msg = Toast.makeText(context, "Network connection unavailable.  Ensure network is connected or try again later.", Toast.LENGTH_LONG);
            msg.setGravity(Gravity.CENTER, 0, 0);
            msg.show();
        }
        return connected;
    }


}
