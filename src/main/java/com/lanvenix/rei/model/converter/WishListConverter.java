package com.lanvenix.rei.model.converter;

import com.lanvenix.rei.model.WishList;

import org.json.JSONObject;

/**
 * Reads one wish list of a public search result: the list itself plus its owner's "firstName",
 * "lastName" and "location", which the search screen groups and shows.
 */
public final class WishListConverter {

  private WishListConverter() {
  }

  public static WishList convertWishList(JSONObject json) {
    return new WishList(json, optText(json, "firstName"), optText(json, "lastName"),
        optText(json, "location"));
  }

  /** The text under key, or null when it is missing or JSON null. */
  private static String optText(JSONObject json, String key) {
    return json.isNull(key) ? null : json.optString(key, null);
  }
}
