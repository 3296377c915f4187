/*
 * Reads a JSON array of strings into a list in array order, passing each value through normalize
 * first.
 */
package com.lanvenix.rei.model.converter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import unnamed.Converter;
import unnamed.JsonArrayConverter;
import unnamed.Payload;

public class NormalizingJsonStringListConverter implements Converter<List<String>> {

  /**
   * Override hook for subclasses; the default trims surrounding whitespace, so "  tent " becomes
   * "tent".
   */
  protected String normalize(String value) {
    return value.trim();
  }

  @Override
  public List<String> convert(Payload payload) throws Exception {
    List<String> result = new ArrayList<String>();

    JSONArray jsonArray = JsonArrayConverter.JSON_ARRAY_CONVERTER.convert(payload);
    int length = jsonArray.length();
    for (int i = 0; i < length; i++) {
      result.add(normalize(jsonArray.getString(i)));
    }

    return result;
  }
}
