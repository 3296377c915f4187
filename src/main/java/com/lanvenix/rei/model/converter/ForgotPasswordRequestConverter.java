/*
 * Checks the JSON reply through its success flag and returns nothing; it completes only when
 * success is true.
 */
package com.lanvenix.rei.model.converter;

import org.json.JSONObject;

import unnamed.Converter;
import unnamed.JsonBodyConverter;
import unnamed.Payload;

public class ForgotPasswordRequestConverter implements Converter<Void> {

  @Override
  public Void convert(Payload payload) throws Exception {
    JSONObject json = JsonBodyConverter.JSON_CONVERTER.convert(payload);
    REIExceptionConverter.checkForError(json);

    return null;
  }
}
