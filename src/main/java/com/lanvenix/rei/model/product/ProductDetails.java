/*
 * Builds one product's detail record from a JSON object and serves lookups over it for the product
 * screens. The JSON constructor fills every field once. It derives the display name from the title
 * and brand, falls back to defaults for missing review data, and turns the nested arrays into
 * typed lists, skipping entries that are not objects. The query methods then search the variations
 * by size, color, SKU or UPC, pick images by color, and summarize prices, campaigns and pre-order
 * state. The record is also Parcelable: writeToParcel and the Parcel constructor must handle the
 * fields in exactly the same order.
 */
package com.lanvenix.rei.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.newrelic.com.google.gson.Gson;
import com.valrivio.mobile.model.product.SizeChart;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.model.PriceRange;
import com.lanvenix.rei.model.ProductBrand;
import com.lanvenix.rei.model.product.media.Media;
import com.lanvenix.rei.model.product.media.Video;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import unnamed.JsonFields;

@Instrumented
public class ProductDetails implements Parcelable {

    public static final String KEY_PRODUCT_DETAILS = "PRODUCT_DETAILS";

    /**
     * These two constants pick out Proposition 65 warnings in getProp65Messages. A message must
     * match both its type and its rule name, case-sensitively.
     */
    private static final String MESSAGE_TYPE_LEGAL = "Legal";
    private static final String MESSAGE_RULE_PROP_65 = "prop65";

    /**
     * isReviewServiceDown compares the review summary's service error code against this exact
     * string.
     */
    private static final String REVIEW_SERVICE_ERROR = "GET_STYLE_REVIEWS_SUMMARY_ERROR";

    /**
     * These collections are created here rather than in a constructor, so the JSON constructor can
     * append to them and the Parcel constructor can readList into them without allocating first.
     */
    private List<ProductSpecification> specifications = new ArrayList<ProductSpecification>();
    private List<String> features = new ArrayList<String>();
    private ArrayList<RelatedProduct> relatedProducts = new ArrayList<RelatedProduct>();
    /**
     * The LinkedHashMap keeps the JSON key order, and writeMap sends the entries across in that
     * order.
     */
    private LinkedHashMap<String, Double> mOversizeChargeMap = new LinkedHashMap<>();
    private String sku;
    private String colorLabel;
    private String sizeLabel;
    private String productDescription;
    private String splashPage;

    private PriceRange displayPriceRange;
    private ProductBrand brand;
    private SizeChart sizeChart;

    private List<ProductVariation> variations;
    /**
     * Holds only entries that pass ProductImage.isValidImage. The media list holds every object
     * entry, so an index in one list does not line up with the other.
     */
    private ArrayList<ProductImage> images;

    private double rating;
    private int numberOfReviews;
    private String reviewServiceError;
    private RatingHistogram ratingHistogram;
    private String shippingDetailsMessage;

    private boolean showStoreInventory;
    private boolean isOnlineOnly;
    private boolean garage;
    private boolean isDealOfTheDay;

    private List<ProductCategoryCrumb> categoryHierarchy;

    /**
     * Stays null when the JSON has no sizes array, and is an empty list when the array has no
     * usable labels, so callers can tell the two apart.
     */
    private List<String> sizes;

    private String mProductName;
    private String mBrandName;
    private ArrayList<ProductMessage> mMessages;
    private String mRequestedSku;
    private String mSizeChartUrl;
    private boolean mFreeShipping;
    private boolean mGiftBoxable;
    private boolean mOversize;
    private int mOversizeCharge;
    private boolean showSwatches;
    private boolean mHazardous;
    private String mSellingCopy;
    private String mOrigin;
    private boolean isRspuOnly;

    private ArrayList<Media> media;
    private ArrayList<Video> mVideos;

    /**
     * Reads every field from the product JSON. Absent keys fall back to defaults: false for flags,
     * 0 for counts, "" for selling copy and origin, and "Size"/"Color" for the selector labels.
     * Array entries that are not JSON objects are skipped rather than failing the whole parse.
     */
    public ProductDetails(JSONObject data) {
        sku = JsonFields.getString(data, Json.ID);
        mRequestedSku = JsonFields.getString(data, Json.REQUESTED_SKU);
        productDescription = JsonFields.getString(data, Json.TITLE);
        isOnlineOnly = data.optBoolean(Json.IS_ONLINE_ONLY);
        garage = data.optBoolean(Json.IS_GARAGE);
        isDealOfTheDay = data.optBoolean(Json.IS_DEAL_OF_THE_DAY);
        mFreeShipping = data.optBoolean(Json.FREE_SHIPPING);
        mSizeChartUrl = JsonFields.getString(data, Json.SIZE_CHART);
        mGiftBoxable = data.optBoolean(Json.GIFT_BOXABLE);
        mOversize = data.optBoolean(Json.OVERSIZE);
        // optInt yields 0 when the key is missing, so a zero charge cannot be told apart from an
        // absent one.
        mOversizeCharge = data.optInt(Json.OVERSIZE_CHARGE);
        mHazardous = data.optBoolean(Json.HAZARDOUS);
        mSellingCopy = data.optString(Json.SELLING_COPY, "");
        mOrigin = data.optString(Json.ORIGIN, "");

        isRspuOnly = data.optBoolean(Json.RSPU_ONLY, false);
        showSwatches = data.optBoolean(Json.SHOW_SWATCHES, false);

        String sizeChartString = JsonFields.getString(data, Json.SIZE_CHART_OBJECT_KEY);

        Gson gson = new Gson();
        // The size chart arrives as a string under its own key and is mapped to SizeChart with
        // Gson rather than read field by field.
        sizeChart = gson.fromJson(sizeChartString, SizeChart.class);

        try {
            // getJSONObject throws JSONException when the key is missing or does not hold an
            // object. The catch then leaves an empty map, so getOversizeChargeMap never returns
            // null after this constructor.
            JSONObject oversizeChargeJSON = data.getJSONObject(Json.OVERSIZE_CHARGE_MAP);

            String json;
            if (!(oversizeChargeJSON instanceof JSONObject)) {
                json = oversizeChargeJSON.toString();
            } else {
                json = JSONObjectInstrumentation.toString(oversizeChargeJSON);
            }
            // Gson fills a raw LinkedHashMap here, and by default it turns JSON numbers into
            // Double values, which matches the declared value type.
            mOversizeChargeMap = gson.fromJson(json, LinkedHashMap.class);
        } catch (JSONException ex) {
            String msg = "Unable to parse OversizeChargeMap data" + ex.getMessage();
            mOversizeChargeMap = new LinkedHashMap<>();
        }



        // Without a brand object, brand stays null and the product name is just the title;
        // getProductBrand later substitutes an empty brand.
        JSONObject brand = data.optJSONObject(Json.BRAND);
        if (brand != null) {
            mBrandName = JsonFields.getString(brand, Json.LABEL);
            if (StringUtils.isNotEmpty(mBrandName) && StringUtils.isNotEmpty(productDescription)) {
                // Strips a leading brand from the title. For example, title "Acme Down Jacket"
                // with brand "Acme" gives "Down Jacket". A title equal to the brand gives an empty
                // name, and a title that does not start with the brand is used unchanged.
                if (productDescription.startsWith(mBrandName)) {
                    mProductName = productDescription.substring(mBrandName.length()).trim();
                } else {
                    mProductName = productDescription;
                }
            } else {
                mProductName = productDescription;
            }
            String canonicalName = JsonFields.getStringOrDefault(brand, "canonicalName", "");
            this.brand = new ProductBrand(mBrandName, canonicalName);
        } else {
            mProductName = productDescription;
        }

        // A null range is not treated as invalid by isSoldOutOrUnavailable; only a present range
        // that reports isInvalid counts.
        JSONObject priceRangeData = data.optJSONObject(Json.DISPLAY_PRICE);
        if (priceRangeData != null) {
            displayPriceRange = new PriceRange(priceRangeData);
        } else {
            displayPriceRange = null;
        }

        // When the summary object is missing, every review field gets a neutral value.
        // ratingHistogram is never left null, so callers can read it without checking.
        JSONObject reviewSummaryData = data.optJSONObject(Json.REVIEW_SUMMARY);
        if (reviewSummaryData != null) {
            JSONObject jsonRatingHistogram = reviewSummaryData.optJSONObject(Json.RATING_HISTOGRAM);
            rating = reviewSummaryData.optDouble(Json.OVERALL, 0.0);
            numberOfReviews = reviewSummaryData.optInt(Json.TOTAL, 0);
            if (jsonRatingHistogram != null) {
                com.google.gson.Gson ratingHistoGson = ReiApplication.getGson();
                String ratingHistoJson;
                if (!(jsonRatingHistogram instanceof JSONObject)) {
                    ratingHistoJson = jsonRatingHistogram.toString();
                } else {
                    ratingHistoJson = JSONObjectInstrumentation.toString(jsonRatingHistogram);
                }
                // The histogram is mapped with the application's shared Gson rather than the local
                // instance used for the other nested objects.
                ratingHistogram = !(ratingHistoGson instanceof com.google.gson.Gson) ? ratingHistoGson.fromJson(ratingHistoJson, RatingHistogram.class) : GsonInstrumentation.fromJson(ratingHistoGson, ratingHistoJson, RatingHistogram.class);
            } else {
                // if jsonRatingHistogram is null, set ratingHistogram to empty instance
                ratingHistogram = new RatingHistogram();
            }
            // This code is kept so isReviewServiceDown can tell a failed review lookup apart from
            // a product that simply has no reviews.
            reviewServiceError = JsonFields.getString(reviewSummaryData, Json.SERVICE_ERROR_CODE);
        } else {
            rating = 0;
            numberOfReviews = 0;
            reviewServiceError = null;
            ratingHistogram = new RatingHistogram();
        }

        JSONArray featuresJson = data.optJSONArray(Json.FEATURES);
        if (featuresJson != null) {
            for (int i = 0; i < featuresJson.length(); i++) {
                features.add(featuresJson.optString(i));
            }
        }
        // Specifications are nested one level down, under specifications.specs, rather than
        // sitting in a top-level array.
        JSONObject specificationJSONObject = data.optJSONObject(Json.SPECIFICATIONS);
        if (specificationJSONObject != null) {
            JSONArray specsData = specificationJSONObject.optJSONArray(Json.SPECS);
            if (specsData != null) {
                for (int i = 0; i < specsData.length(); i++) {
                    JSONObject specData = specsData.optJSONObject(i);
                    if (specData != null) {
                        specifications.add(new ProductSpecification(specData));
                    }
                }
            }
        }

        JSONArray relatedAccessoriesJson = data.optJSONArray(Json.RELATED_ACCESSORIES);
        if (relatedAccessoriesJson != null) {
            for (int i = 0; i < relatedAccessoriesJson.length(); i++) {
                JSONObject relatedProduct = relatedAccessoriesJson.optJSONObject(i);
                if (relatedProduct != null) {
                    relatedProducts.add(new RelatedProduct(relatedProduct));
                }
            }
        }

        splashPage = JsonFields.getString(data, Json.SPLASH_TYPE);

        // Always starts as an empty list here, so the variation queries never see null after JSON
        // parsing.
        variations = new ArrayList<ProductVariation>();
        JSONArray variantsJson = data.optJSONArray(Json.VARIANTS);
        if (variantsJson != null) {
            for (int i = 0; i < variantsJson.length(); i++) {
                JSONObject variantData = variantsJson.optJSONObject(i);
                if (variantData != null) {
                    variations.add(new ProductVariation(variantData));
                }
            }
        }
        JSONObject product = data;
        // The defaults apply only when the key is absent. Because of them, both labels are
        // non-null after this constructor, so the selector methods take their combined branch.
        sizeLabel = product.optString(Json.SIZE_LABEL, "Size");
        colorLabel = product.optString(Json.COLOR_LABEL, "Color");


        // Each object entry of media feeds two lists: a ProductImage added only if valid, and a
        // Gson-mapped Media added always.
        JSONArray imagesData = product.optJSONArray(Json.MEDIA);
        images = new ArrayList<ProductImage>();
        media = new ArrayList<Media>();
        if (imagesData != null) {
            for (int i = 0; i < imagesData.length(); i++) {
                JSONObject imageData = imagesData.optJSONObject(i);
                if (imageData != null) {
                    ProductImage image = new ProductImage(imageData);
                    if (image.isValidImage()) {
                        images.add(image);
                    }

                    String json;
                    if (!(imageData instanceof JSONObject)) {
                        json = imageData.toString();
                    } else {
                        json = JSONObjectInstrumentation.toString(imageData);
                    }
                    // Each valid entry is mapped to Media even when its ProductImage was rejected
                    // above.
                    media.add(gson.fromJson(json, Media.class));
                }


            }
        }

        // Messages are kept whole; getProp65Messages filters them later by type and rule name.
        JSONArray messages = data.optJSONArray(Json.MESSAGES);
        mMessages = new ArrayList<ProductMessage>();
        if (messages != null) {
            for (int i = 0; i < messages.length(); i++) {
                JSONObject message = messages.optJSONObject(i);
                if (message != null) {
                    mMessages.add(new ProductMessage(message));
                }
            }
        }

        JSONArray videos = data.optJSONArray(Json.VIDEOS);
        mVideos = new ArrayList<Video>();
        if (videos != null) {
            for (int i = 0; i < videos.length(); i++) {
                JSONObject video = videos.optJSONObject(i);
                if (video != null) {
                    String json;
                    if (!(video instanceof JSONObject)) {
                        json = video.toString();
                    } else {
                        json = JSONObjectInstrumentation.toString(video);
                    }
                    // Videos go through the same Gson mapping as media, not through a hand-written
                    // parser.
                    mVideos.add(gson.fromJson(json, Video.class));
                }
            }
        }

        // Only the exact lowercase string "yes" enables store inventory. Any other value, or a
        // missing key, leaves it false.
        showStoreInventory = "yes".equals(JsonFields.getString(data, Json.SHOW_STORE_INVENTORY));

        // Category crumbs come from categories.path, in array order.
        categoryHierarchy = new ArrayList<ProductCategoryCrumb>();
        JSONObject categoriesJson = data.optJSONObject(Json.CATEGORIES);
        if (categoriesJson != null) {
            JSONArray path = categoriesJson.optJSONArray(Json.PATH);
            if (path != null) {
                for (int i = 0; i < path.length(); i++) {
                    JSONObject crumbData = path.optJSONObject(i);
                    if (crumbData != null) {
                        categoryHierarchy.add(new ProductCategoryCrumb(crumbData));
                    }
                }
            }
        }

        // Nothing in the JSON sets a shipping message, so it stays null unless a parcel carries
        // one.
        shippingDetailsMessage = null;

        JSONArray sizesArray = data.optJSONArray(Json.SIZES);
        if (sizesArray == null) {
            sizes = null;
        } else {
            int arrayLength = sizesArray.length();
            // The list is sized to the array length up front, but entries are added only for
            // objects with a non-empty label. For example, three entries where one has an empty
            // label give a list of two.
            sizes = new ArrayList<String>(arrayLength);

            for (int i = 0; i < arrayLength; i++) {
                JSONObject sizeData = sizesArray.optJSONObject(i);
                if (sizeData != null) {
                    String label = JsonFields.getString(sizeData, Json.LABEL);
                    if (StringUtils.isNotEmpty(label)) {
                        sizes.add(label);
                    }
                }
            }
        }
    }

    /**
     * Matches when the image's color equals colorLabel exactly and its type starts with the given
     * prefix. For example, type "On Body Front" matches the prefix "On Body". Any null argument or
     * image field gives false.
     */
    private static boolean doesColorMatch(ProductImage image, String colorLabel, String type) {
        boolean rv = false;
        if (image != null && colorLabel != null && type != null) {
            String color = image.getColor();
            String imageType = image.getType();
            if (color != null && imageType != null) {
                if (color.equals(colorLabel)) {
                    if (imageType.startsWith(type)) {
                        rv = true;
                    }
                }
            }
        }
        return rv;
    }

    /**
     * Collects the distinct color labels of the variations whose size label equals the argument.
     * sizeLabel must be non-null because equals is called on it. The HashSet drops duplicates and
     * has no fixed order.
     */
    public Collection<String> getAvailableColorsWithSize(String sizeLabel) {
        HashSet<String> rv = new HashSet<String>();
        for (ProductVariation variation : getVariations()) {
            String label = variation.getSizeLabel();
            if (sizeLabel.equals(label)) {
                rv.add(variation.getColorLabel());
            }
        }
        return rv;
    }

    /**
     * This mirrors getAvailableColorsWithSize with the roles swapped. colorLabel must be non-null,
     * and the resulting set of sizes is unordered.
     */
    public Collection<String> getAvailableSizesWithColor(String colorLabel) {
        HashSet<String> rv = new HashSet<String>();
        for (ProductVariation variation : getVariations()) {
            String color = variation.getColorLabel();
            if (colorLabel.equals(color)) {
                rv.add(variation.getSizeLabel());
            }
        }
        return rv;
    }

    public String getBrandName() {
        return mBrandName;
    }

    public List<ProductCategoryCrumb> getCategoryHierarchy() {
        return categoryHierarchy;
    }

    /**
     * Picks an image for a color in priority order: the first image if its color matches, then the
     * first "On Body", "Product" or "Detail" typed image of that color, then any image of that
     * color, and otherwise null. For example, if the first image is red and "blue" is asked, a
     * blue "Product" image wins over an earlier blue image of another type.
     */
    public ProductImage getColorImage(String color) {
        ProductImage firstImage = (images.isEmpty() ? null : images.get(0));
        String firstImageColor = (firstImage != null ? firstImage.getColor() : null);

        if (firstImage != null && firstImageColor != null && firstImageColor.equals(color)) {
            return firstImage;
        }
        // The first image is checked separately so that a matching lead image is returned even
        // when its type would rank lower.
        for (ProductImage image : images) {
            if (doesColorMatch(image, color, "On Body")) {
                return image;
            }
        }
        for (ProductImage image : images) {
            if (doesColorMatch(image, color, "Product")) {
                return image;
            }
        }
        for (ProductImage image : images) {
            if (doesColorMatch(image, color, "Detail")) {
                return image;
            }
        }
        for (ProductImage image : images) {
            String c = image.getColor();
            if (c != null && c.equals(color)) {
                return image;
            }
        }
        return null;
    }

    public String getColorLabel() {
        return colorLabel;
    }

    /**
     * Takes the first MOP campaign of the first variation that is active at now, then returns it
     * only if every variation also has it. If any variation lacks it the result is null. Other
     * active MOP campaigns on the first variation are never tried.
     */
    public ProductCampaign getCurrentMopCampaignCommonToAllVariations(Date now) {
        if ((variations != null) && !variations.isEmpty()) {
            List<ProductCampaign> campaigns = variations.get(0).getCampaigns();
            if ((campaigns != null) && !campaigns.isEmpty()) {
                ProductCampaign currentMop = null;
                for (ProductCampaign campaign : campaigns) {
                    if (campaign.getType().isMop() && campaign.isActiveAt(now)) {
                        currentMop = campaign;
                        break;
                    }
                }
                if (currentMop == null) {
                    return null;
                } else {
                    for (ProductVariation variation : variations) {
                        if (!variation.hasCampaign(currentMop)) {
                            return null;
                        }
                    }
                    return currentMop;
                }
            }
        }
        return null;
    }

    public PriceRange getDisplayPriceRange() {
        return displayPriceRange;
    }

    public List<String> getFeatures() {
        return features;
    }

    /**
     * Returns the variation with the highest price, or null when there are none. The strict
     * less-than keeps the earliest variation on ties: prices 50, 80, 80 return the one at index 1.
     */
    public ProductVariation getHighestVariantPrice() {
        ProductVariation highestVariant = null;
        for (int i = 0; i < variations.size(); i++) {
            ProductVariation curVariant = variations.get(i);
            if (highestVariant == null || highestVariant.getPrice() < curVariant.getPrice()) {
                highestVariant = curVariant;
            }
        }

        return highestVariant;
    }

    public ArrayList<ProductImage> getImages() {
        return images;
    }

    /**
     * Returns a new list of the variations that report shouldHidePrice, keeping their order; it is
     * empty when none do.
     */
    public List<ProductVariation> getMapVariants() {
        List<ProductVariation> mapVariations = new ArrayList<>();
        for (ProductVariation variation : variations) {
            if(variation.shouldHidePrice()) {
                mapVariations.add(variation);
            }
        }
        return mapVariations;
    }

    public List<Media> getMedia() {
        return media;
    }

    public List<ProductMessage> getMessages() {
        return mMessages;
    }

    public int getNumberOfReviews() {
        return numberOfReviews;
    }

    public String getOrigin() {
        return mOrigin;
    }

    public int getOversizeCharge() {
        return mOversizeCharge;
    }

    /**
     * The value is the LinkedHashMap built in a constructor, so iterating it follows the JSON key
     * order even though the return type is HashMap.
     */
    public HashMap<String, Double> getOversizeChargeMap() {
        return mOversizeChargeMap;
    }

    /**
     * An empty brand is created on first call and kept in the field, so later calls, and
     * writeToParcel, see that same instance instead of null.
     */
    public ProductBrand getProductBrand() {
        if (brand == null) {
            brand = new ProductBrand("", "");
        }

        return brand;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public String getProductName() {
        return mProductName;
    }

    /**
     * Returns the first variation whose color and size labels both equal the arguments. A null
     * size or color returns null without searching.
     */
    public ProductVariation getProductVariation(String size, String color) {
        if (size != null && color != null) {
            for (ProductVariation variation : getVariations()) {
                String l = variation.getColorLabel();
                if (color.equals(l)) {
                    l = variation.getSizeLabel();
                    if (size.equals(l)) {
                        return variation;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns a new list holding only the messages whose type is "Legal" and whose rule name is
     * "prop65", in their original order.
     */
    public List<ProductMessage> getProp65Messages() {
        List<ProductMessage> rv = new ArrayList<ProductMessage>();
        for (ProductMessage message : mMessages) {
            if (MESSAGE_TYPE_LEGAL.equals(message.getType())) {
                if (MESSAGE_RULE_PROP_65.equals(message.getRuleName())) {
                    rv.add(message);
                }
            }
        }
        return rv;
    }

    public double getRating() {
        return rating;
    }

    public RatingHistogram getRatingHistogram() {
        return ratingHistogram;
    }

    public ArrayList<RelatedProduct> getRelatedProducts() {
        return relatedProducts;
    }

    public String getRequestedSku() {
        return mRequestedSku;
    }

    public String getSellingCopy() {
        return mSellingCopy;
    }

    public String getShippingDetailsMessage() {
        return shippingDetailsMessage;
    }

    public SizeChart getSizeChart() {
        return sizeChart;
    }

    public String getSizeChartUrl() {
        return mSizeChartUrl;
    }

    public String getSizeLabel() {
        return sizeLabel;
    }

    public List<String> getSizes() {
        return sizes;
    }

    public String getSku() {
        return sku;
    }

    /**
     * Builds lowercase selector text. With the default labels it gives "size and color". When only
     * one label is set it gives that label alone, and with neither it gives "".
     */
    public String getSkuSelectorDescription() {
        if (colorLabel != null && sizeLabel != null) {
            return sizeLabel.toLowerCase(Locale.US) + " and " + colorLabel.toLowerCase(Locale.US);
        }

        if (colorLabel != null) {
            return colorLabel.toLowerCase(Locale.US);
        }

        if (sizeLabel != null) {
            return sizeLabel.toLowerCase(Locale.US);
        }

        return "";
    }

    /**
     * The same choice as getSkuSelectorDescription, but the case is kept and the labels are joined
     * with " & ", for example "Size & Color". With neither label set it returns null, not "".
     */
    public String getSkuSelectorLabel() {
        if (colorLabel != null && sizeLabel != null) {
            return sizeLabel + " & " + colorLabel;
        }
        if (colorLabel != null) {
            return colorLabel;
        }
        return sizeLabel;
    }

    public List<ProductSpecification> getSpecifications() {
        return specifications;
    }

    public String getSplashPage() {
        return splashPage;
    }

    /**
     * Returns the distinct variation prices in ascending order. For example, prices 80, 50, 80
     * give [50.0, 80.0].
     */
    public TreeSet<Double> getVariantPrices() {
        TreeSet<Double> rv = new TreeSet<Double>();
        for (ProductVariation variation : getVariations()) {
            rv.add(variation.getPrice());
        }
        return rv;
    }

    /**
     * Returns the first variation whose SKU equals the argument, or null if none matches.
     */
    public ProductVariation getVariation(String sku) {
        for (ProductVariation variation : getVariations()) {
            if (variation.getSku().equals(sku)) {
                return variation;
            }
        }
        return null;
    }

    /**
     * Searches each variation's UPC codes in order and returns the first variation holding a
     * matching code. upc must be non-null.
     */
    public ProductVariation getVariationByUpcCode(String upc) {
        for (ProductVariation variation : getVariations()) {
            for (String code : variation.getUpcCodes()) {
                if (upc.equals(code)) {
                    return variation;
                }
            }
        }
        return null;
    }

    public List<ProductVariation> getVariations() {
        return variations;
    }

    public ArrayList<Video> getVideos() {
        return mVideos;
    }

    public boolean isDealOfTheDay() {
        return isDealOfTheDay;
    }

    public boolean isFreeShipping() {
        return mFreeShipping;
    }

    public boolean isGarage() {
        return garage;
    }

    public boolean isGiftBoxable() {
        return mGiftBoxable;
    }

    public boolean isHazardous() {
        return mHazardous;
    }

    public boolean isOnlineOnly() {
        return isOnlineOnly;
    }

    public boolean isOversize() {
        return mOversize;
    }

    /**
     * True only when there is at least one variation and every variation is pre-order. An empty or
     * null list gives false, and a single non-pre-order variation makes it false.
     */
    public boolean isPreOrder() {
        boolean rv = false;
        if ((variations != null) && !variations.isEmpty()) {
            rv = true;
            for (ProductVariation variation : variations) {
                if (!variation.isPreOrder()) {
                    rv = false;
                    break;
                }
            }
        }
        return rv;
    }

    public boolean isReviewServiceDown() {
        return REVIEW_SERVICE_ERROR.equals(reviewServiceError);
    }

    public boolean isRspuOnly() {
        return isRspuOnly;
    }

    public boolean isShowSwatches() {
        return showSwatches;
    }

    /**
     * A product counts as unavailable when it has no variations at all, or when its display price
     * range is present and reports itself invalid.
     */
    public boolean isSoldOutOrUnavailable() {
        boolean empty = getVariations().isEmpty();
        boolean invalid = getDisplayPriceRange() != null && getDisplayPriceRange().isInvalid();
        return (empty || invalid);
    }

    public boolean showStoreInventory() {
        return showStoreInventory;
    }


    // ************************************************************************
    // Methods to implement Parcelable interface

    public static final Parcelable.Creator<ProductDetails> CREATOR = new Parcelable.Creator<ProductDetails>() {
        @Override
        public ProductDetails createFromParcel(Parcel source) {
            return new ProductDetails(source);
        }

        @Override
        public ProductDetails[] newArray(int size) {
            return new ProductDetails[size];
        }
    };

    /**
     * Returns 0 because the written state holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the wire format. Every field written must be read back at the same
     * position and with the matching type in the Parcel constructor, or every later field will be
     * read misaligned.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sku);
        dest.writeString(this.colorLabel);
        dest.writeString(this.sizeLabel);
        dest.writeString(this.productDescription);
        dest.writeString(this.splashPage);
        // writeParcelable accepts null, and readParcelable then returns null, so a missing price
        // range, brand or size chart survives the round trip.
        dest.writeParcelable(this.displayPriceRange, flags);
        dest.writeParcelable(this.brand, flags);
        dest.writeParcelable(this.sizeChart, flags);
        dest.writeList(this.specifications);
        dest.writeList(this.features);
        dest.writeList(this.variations);
        dest.writeList(this.images);
        dest.writeDouble(this.rating);
        dest.writeInt(this.numberOfReviews);
        dest.writeString(this.reviewServiceError);
        dest.writeString(this.shippingDetailsMessage);
        // Booleans are written as single bytes 1 or 0, and the Parcel constructor turns them back
        // into booleans by comparing with 1.
        dest.writeByte((byte) (showStoreInventory ? 1 : 0));
        dest.writeByte((byte) (isOnlineOnly ? 1 : 0));
        dest.writeByte((byte) (garage ? 1 : 0));
        dest.writeByte((byte) (isDealOfTheDay ? 1 : 0));
        dest.writeList(this.categoryHierarchy);
        dest.writeList(this.relatedProducts);
        // writeStringList keeps a null list apart from an empty one, so the null meaning of sizes
        // survives through createStringArrayList.
        dest.writeStringList(this.sizes);
        dest.writeString(mProductName);
        dest.writeString(mBrandName);
        dest.writeList(mMessages);
        dest.writeString(mRequestedSku);
        dest.writeString(mSizeChartUrl);
        dest.writeByte((byte) (mFreeShipping ? 1 : 0));
        dest.writeByte((byte) (mGiftBoxable ? 1 : 0));
        dest.writeByte((byte) (mOversize ? 1 : 0));
        dest.writeInt(mOversizeCharge);
        dest.writeByte((byte) (showSwatches ? 1 : 0));
        dest.writeByte((byte) (mHazardous ? 1 : 0));
        dest.writeString(mSellingCopy);
        dest.writeString(mOrigin);
        dest.writeMap(mOversizeChargeMap);
        dest.writeByte((byte) (isRspuOnly ? 1 : 0));
        // Media and videos travel as Gson JSON strings rather than as parcelable lists. Each list
        // is written as one string, and the Parcel constructor maps it back to arrays.
        Gson gson = new Gson();
        dest.writeString(gson.toJson(media));
        dest.writeString(gson.toJson(mVideos));
    }

    /**
     * Leaves every field without an initializer null or zero, including variations, images, media,
     * messages, videos, categoryHierarchy and the labels. Only the collections created at
     * declaration start out empty.
     */
    public ProductDetails() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Lists without an initializer are
     * created just before readList, which needs an existing list to fill.
     */
    protected ProductDetails(Parcel in) {
        this.sku = in.readString();
        this.colorLabel = in.readString();
        this.sizeLabel = in.readString();
        this.productDescription = in.readString();
        this.splashPage = in.readString();

        this.displayPriceRange = in.readParcelable(PriceRange.class.getClassLoader());
        this.brand = in.readParcelable(ProductBrand.class.getClassLoader());
        this.sizeChart = in.readParcelable(SizeChart.class.getClassLoader());
        // specifications, features, relatedProducts and the oversize map are not allocated here
        // because their field initializers have already created them by the time this body runs.
        in.readList(this.specifications, ProductSpecification.class.getClassLoader());
        in.readList(this.features, String.class.getClassLoader());
        this.variations = new ArrayList<>();
        in.readList(this.variations, ProductVariation.class.getClassLoader());
        this.images = new ArrayList<>();
        in.readList(this.images, ProductImage.class.getClassLoader());
        this.rating = in.readDouble();
        this.numberOfReviews = in.readInt();
        this.reviewServiceError = in.readString();
        this.shippingDetailsMessage = in.readString();
        this.showStoreInventory = in.readByte() == 1;
        this.isOnlineOnly = in.readByte() == 1;
        this.garage = in.readByte() == 1;
        this.isDealOfTheDay = in.readByte() == 1;
        this.categoryHierarchy = new ArrayList<>();
        in.readList(this.categoryHierarchy, ProductCategoryCrumb.class.getClassLoader());
        in.readList(this.relatedProducts, RelatedProduct.class.getClassLoader());
        this.sizes = in.createStringArrayList();
        mProductName = in.readString();
        mBrandName = in.readString();
        mMessages = new ArrayList<ProductMessage>();
        in.readList(mMessages, ProductMessage.class.getClassLoader());
        mRequestedSku = in.readString();
        mSizeChartUrl = in.readString();
        mFreeShipping = in.readByte() == 1;
        mGiftBoxable = in.readByte() == 1;
        mOversize = in.readByte() == 1;
        mOversizeCharge = in.readInt();
        showSwatches = in.readByte() == 1;
        mHazardous = in.readByte() == 1;
        mSellingCopy = in.readString();
        mOrigin = in.readString();
        // Values are read with Double's class loader, matching the Double values held in the map.
        in.readMap(mOversizeChargeMap, Double.class.getClassLoader());
        isRspuOnly = in.readByte() == 1;
        Gson gson = new Gson();
        // Gson gives null for a written "null", which is what a null list serializes to. The
        // ternaries below then turn that into an empty list, so media and mVideos are never null
        // after unparceling.
        Media[] mediaArray = gson.fromJson(in.readString(), Media[].class);
        media = mediaArray != null ? new ArrayList<Media>(Arrays.asList(mediaArray)) : new ArrayList<Media>();
        Video[] videoArray = gson.fromJson(in.readString(), Video[].class);
        mVideos = videoArray != null ? new ArrayList<Video>(Arrays.asList(videoArray)) : new ArrayList<Video>();
    }

    /**
     * These are the JSON key names the constructor reads. A changed server key must be updated
     * here.
     */
    private interface Json {

        String ID = "id";
        String BRAND = "brand";
        String LABEL = "label";
        String OVERALL = "overall";
        String TOTAL = "total";
        String DISPLAY_PRICE = "displayPrice";
        String FEATURES = "features";
        String SPECIFICATIONS = "specifications";
        String SPECS = "specs";
        String RELATED_ACCESSORIES = "relatedAccessories";
        String VARIANTS = "variants";
        String SIZE_LABEL = "sizeLabel";
        String COLOR_LABEL = "colorLabel";
        String MESSAGES = "messages";
        String SHOW_STORE_INVENTORY = "showStoreInventory";
        String SIZE_CHART = "sizeChartUrl";
        String SIZE_CHART_OBJECT_KEY = "sizechart";
        String REVIEW_SUMMARY = "reviewsSummary";
        String RATING_HISTOGRAM = "ratingHistogram";
        String SERVICE_ERROR_CODE = "serviceErrorCode";
        String IS_ONLINE_ONLY = "isOnlineOnly";
        /**
         * The garage flag is read from the "isOutlet" key.
         */
        String IS_GARAGE = "isOutlet";
        String IS_DEAL_OF_THE_DAY = "isDealOfTheDay";
        String CATEGORIES = "categories";
        String PATH = "path";
        String MEDIA = "media";
        String SIZES = "sizes";
        String TITLE = "title";
        String FREE_SHIPPING = "isFreeShipping";
        String REQUESTED_SKU = "requestedSku";
        String GIFT_BOXABLE = "isGiftBoxable";
        String OVERSIZE = "isOverSize";
        String HAZARDOUS = "isHazardous";
        String OVERSIZE_CHARGE = "oversizeCharge";
        String VIDEOS = "videos";
        String OVERSIZE_CHARGE_MAP = "oversizeChargeSizeMap";
        String SELLING_COPY = "sellingCopy";
        String ORIGIN = "origin";
        String RSPU_ONLY = "isRspuOnly";
        String SHOW_SWATCHES = "showSwatches";
        String SPLASH_TYPE = "splashType";
    }
}
