package com.lanvenix.rei.model.converter;

import org.json.JSONObject;

import unnamed.Converter;
import unnamed.JsonBodyConverter;
import unnamed.Payload;

/**
 * For wish list changes that return nothing the app keeps (edit, delete an item). An empty body
 * (204) is success; a body with an "error" array throws its first error.
 */
public class WishListResultConverter implements Converter<Void> {

  @Override
  public Void convert(Payload payload) throws Exception {
    JSONObject json = JsonBodyConverter.JSON_CONVERTER.convert(payload);
    REIExceptionConverterV2.checkForError(json);
    return null;
  }
}
