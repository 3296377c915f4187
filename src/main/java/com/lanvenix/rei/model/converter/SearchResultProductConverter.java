/*
 * Turns one JSON object of a search result into a SearchResultProduct without failing on missing
 * fields. getSearchResultProduct reads the plain fields through text, builds the price range and
 * passes the colorDetails object to colorDetails, which reads each colour with text and texts.
 * Every method is static and keeps no state.
 */
package com.lanvenix.rei.model.converter;

import com.lanvenix.rei.model.PriceRange;
import com.lanvenix.rei.model.SearchResultProduct;
import com.lanvenix.rei.model.colordetails.ColorDetailResponse;
import com.lanvenix.rei.model.colordetails.ColorResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads one product of a search result ("results" entry): sku, rating, reviewCount, displayPrice
 * {min, max, compareAt}, isOutlet, isOnlineOnly, description, brand, cleanTitle (or title),
 * thumbnailImageLink and colorDetails {colors, displayType, featuredVendorColor}.
 */
public final class SearchResultProductConverter {

  private SearchResultProductConverter() {
  }

  public static SearchResultProduct getSearchResultProduct(JSONObject json) {
    JSONObject jsonPrice = json.optJSONObject("displayPrice");
    // Without displayPrice all three prices are PriceRange.NULL_PRICE, so the product still gets a
    // range.
    PriceRange priceRange = jsonPrice != null
        ? new PriceRange(jsonPrice)
        : new PriceRange(PriceRange.NULL_PRICE, PriceRange.NULL_PRICE, PriceRange.NULL_PRICE);
    String title = text(json, "cleanTitle");
    // cleanTitle wins; title is read only when cleanTitle is missing or JSON null.
    if (title == null) {
      title = text(json, "title");
    }
    // A missing rating or reviewCount becomes 0, a missing flag becomes false, and missing texts
    // stay null.
    return new SearchResultProduct(
        text(json, "sku"),
        json.optDouble("rating", 0),
        json.optInt("reviewCount", 0),
        priceRange,
        json.optBoolean("isOutlet", false),
        json.optBoolean("isOnlineOnly", false),
        text(json, "description"),
        text(json, "brand"),
        title,
        text(json, "thumbnailImageLink"),
        colorDetails(json.optJSONObject("colorDetails")));
  }

  /** Never null: a product without colour details gets an empty colour list. */
  private static ColorDetailResponse colorDetails(JSONObject json) {
    List<ColorResponse> colors = new ArrayList<>();
    if (json == null) {
      return new ColorDetailResponse(colors, "", null, null, null);
    }
    JSONArray jsonColors = json.optJSONArray("colors");
    if (jsonColors != null) {
      for (int i = 0; i < jsonColors.length(); i++) {
        JSONObject c = jsonColors.optJSONObject(i);
        // Entries of colors that are not objects are skipped, so the list can be shorter than the
        // array.
        if (c != null) {
          String family = text(c, "colorFamily");
          colors.add(new ColorResponse(family == null ? "" : family, texts(c, "imageURIs"),
              text(c, "sampleSku"), texts(c, "swatchColors"), text(c, "swatchURI"),
              text(c, "vendorColorName")));
        }
      }
    }
    String displayType = text(json, "displayType");
    return new ColorDetailResponse(colors, displayType == null ? "" : displayType,
        text(json, "featuredVendorColor"), null, null);
  }

  private static String text(JSONObject json, String key) {
    // isNull is true for a missing key as well as for JSON null, so both give null rather than an
    // empty string.
    return json.isNull(key) ? null : json.optString(key, null);
  }

  private static List<String> texts(JSONObject json, String key) {
    JSONArray array = json.optJSONArray(key);
    if (array == null) {
      // An absent or non-array value gives an empty list that cannot be changed, never null.
      return Collections.emptyList();
    }
    List<String> out = new ArrayList<>();
    for (int i = 0; i < array.length(); i++) {
      out.add(array.optString(i));
    }
    return out;
  }
}
