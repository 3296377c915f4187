package com.lanvenix.rei.model.converter;

import org.json.JSONTokener;

import unnamed.Converter;
import unnamed.Payload;
import unnamed.StringConverter;

/**
 * For services whose whole reply is one JSON string, e.g. "VISA": returns the string without its
 * quotes. A bare (unquoted) word is returned as it is; an empty body gives null.
 */
public class SingleJsonStringConverter implements Converter<String> {

  @Override
  public String convert(Payload payload) throws Exception {
    String text = StringConverter.STRING_CONVERTER.convert(payload);
    if (text == null || text.trim().length() == 0) {
      return null;
    }
    Object value = new JSONTokener(text.trim()).nextValue();
    return value == null ? null : value.toString();
  }
}
