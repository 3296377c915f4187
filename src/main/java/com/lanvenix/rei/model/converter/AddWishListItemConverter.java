/*
 * Turns a wish-list add response into a result holding the new item's id, after the error check
 * has thrown for any "error" array in the body.
 */
package com.lanvenix.rei.model.converter;

import com.lanvenix.rei.model.AddWishListItemResult;

import org.json.JSONObject;

import unnamed.Converter;
import unnamed.JsonBodyConverter;
import unnamed.Payload;

public class AddWishListItemConverter implements Converter<AddWishListItemResult> {

  @Override
  public AddWishListItemResult convert(Payload payload) throws Exception {
    JSONObject json = JsonBodyConverter.JSON_CONVERTER.convert(payload);
    REIExceptionConverterV2.checkForError(json);
    return new AddWishListItemResult(json.optString("id"));
  }
}
