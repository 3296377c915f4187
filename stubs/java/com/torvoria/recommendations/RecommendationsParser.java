// Stand-in for the recommendations SDK's parser: reads a placements answer into the SDK models the app reads
// (keys as the recommendations API writes them: placements[].strategyMessage, recommendedProducts[].id, name,
// brand, rating, numReviews, priceCents, priceRangeCents [min, max], clickURL).
package com.torvoria.recommendations;

import com.torvoria.Range;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class RecommendationsParser {

    public static void parsePlacementResponseInfo(JSONObject json, PlacementResponseInfo info) {
        info.placements = new ArrayList<>();
        JSONArray placements = json.optJSONArray("placements");
        for (int i = 0; placements != null && i < placements.length(); i++) {
            JSONObject p = placements.optJSONObject(i);
            PlacementResponse placement = new PlacementResponse();
            placement.strategyMessage = p.optString("strategyMessage", null);
            placement.recommendedProducts = new ArrayList<>();
            JSONArray products = p.optJSONArray("recommendedProducts");
            for (int j = 0; products != null && j < products.length(); j++) {
                placement.recommendedProducts.add(parseProduct(products.optJSONObject(j)));
            }
            info.placements.add(placement);
        }
    }

    private static RecommendedProduct parseProduct(JSONObject o) {
        RecommendedProduct product = new RecommendedProduct();
        product.id = o.optString("id", null);
        product.name = o.optString("name", null);
        product.brand = o.optString("brand", null);
        product.rating = o.optDouble("rating", 0);
        product.numReviews = o.optLong("numReviews", 0);
        product.priceCents = o.optInt("priceCents", 0);
        JSONArray range = o.optJSONArray("priceRangeCents");
        product.priceRangeCents = range == null ? new Range(product.priceCents, product.priceCents) : new Range(range.optInt(0), range.optInt(1));
        product.clickUrl = o.optString("clickURL", null);
        return product;
    }
}
