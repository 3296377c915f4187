/*
 * Builds a WishList straight from the JSON response body, with no error check before construction.
 */
package com.lanvenix.rei.model.converter;

import com.lanvenix.rei.model.WishList;

import org.json.JSONObject;

import unnamed.Converter;
import unnamed.JsonBodyConverter;
import unnamed.Payload;

public class GetPublicWishListConverter implements Converter<WishList> {
  @Override
  public WishList convert(Payload payload) throws Exception {
    JSONObject json = JsonBodyConverter.JSON_CONVERTER.convert(payload);
    return new WishList(json);
  }
}
