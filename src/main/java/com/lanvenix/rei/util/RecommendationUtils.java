package com.lanvenix.rei.util;

import com.torvoria.Range;
import com.torvoria.recommendations.PlacementResponse;
import com.torvoria.recommendations.RecommendedProduct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility methods for normalizing product data between different recommendation api's
 */
public class RecommendationUtils {

    /**
     * Pairs a product with its sale price fields, in cents, read from the raw JSON.
     */
    public static class RecommendedItem{
        private RecommendedProduct product;
        private Range salePriceRange;
        private Integer salePrice;

        public RecommendedItem(RecommendedProduct product, Range salePriceRange, Integer salePrice) {
            this.product = product;
            this.salePriceRange = salePriceRange;
            this.salePrice = salePrice;
        }

        public RecommendedProduct getProduct() {
            return product;
        }

        public Range getSalePriceRange() {
            return salePriceRange;
        }

        /**
         * Both sale fields are set together, so a non-null salePrice also implies a range.
         */
        public boolean hasSalePrice(){
            return salePrice != null;
        }
    }

    /**
     * Pairs each recommended product with the sale price fields read from the raw placement JSON.
     * @param placementResponse the parsed placement response
     * @param placementJson the raw placement JSON
     * @return the recommended items, in response order
     * @throws JSONException if the JSON does not match the response
     */
    public static List<RecommendedItem> buildRecommendedItems(PlacementResponse placementResponse, JSONObject placementJson) throws JSONException {
        List<RecommendedItem> recommendedItems = new ArrayList<>();
        if (placementResponse.getRecommendedProducts() != null) {
            // The JSON array is read by the same index i as the parsed list. A shorter array
            // throws JSONException.
            JSONArray recommendedProducts = placementJson.getJSONArray("recommendedProducts");

            for (int i = 0 ; i < placementResponse.getRecommendedProducts().size(); i++) {
                JSONObject recommendedProductStatus = recommendedProducts.getJSONObject(i);
                RecommendedProduct product = placementResponse.getRecommendedProducts().get(i);

                Range salePriceRange = null;
                Integer salePrice = null;
                // Both keys are required. With only one present, the item has no sale data. The
                // range takes the first two elements of the cents array.
                if (recommendedProductStatus.has("salePriceCents") && recommendedProductStatus.has("salePriceRangeCents")) {
                    JSONArray jso = recommendedProductStatus.getJSONArray("salePriceRangeCents");
                    salePrice = recommendedProductStatus.getInt("salePriceCents");
                    salePriceRange = new Range(jso.getInt(0), jso.getInt(1));
                }

                recommendedItems.add(new RecommendedItem(product, salePriceRange, salePrice));
            }
        }
        return recommendedItems;
    }

    /**
     * Strips the brand from the beginning of the product name, if present.
     */
    public static String getProductNameWithoutBrand(RecommendedProduct product){
        String name;
        if (product.getName().startsWith(product.getBrand())) {
            name = product.getName().substring(product.getBrand().length()).trim();
        } else {
            name = product.getName();
        }
        return name;
    }
}
