package com.lanvenix.rei.model.converter;

import com.lanvenix.rei.model.WishList;
import com.lanvenix.rei.model.WishlistResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.Converter;
import unnamed.JsonArrayConverter;
import unnamed.Payload;

/**
 * Reads the signed-in account's wish lists (a JSON array of lists with their entries).
 * Entries that are not objects are skipped.
 */
public class WishListsConverter implements Converter<WishlistResult> {

  @Override
  public WishlistResult convert(Payload payload) throws Exception {
    JSONArray array = JsonArrayConverter.JSON_ARRAY_CONVERTER.convert(payload);
    List<WishList> lists = new ArrayList<>();
    if (array != null) {
      for (int i = 0; i < array.length(); i++) {
        JSONObject json = array.optJSONObject(i);
        if (json != null) {
          lists.add(new WishList(json));
        }
      }
    }
    return new WishlistResult(lists);
  }
}
