/*
 * Maps a JSON array of past orders to OrderHistory objects in array order through one shared
 * instance.
 */
package com.lanvenix.rei.model.converter;

import com.lanvenix.rei.model.account.OrderHistory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.Converter;
import unnamed.JsonArrayConverter;
import unnamed.Payload;

public class OrderHistoryConverter implements Converter<List<OrderHistory>> {

  public static final OrderHistoryConverter instance = new OrderHistoryConverter();

  private OrderHistoryConverter() {}

  @Override
  public List<OrderHistory> convert(Payload payload) throws Exception {
    JSONArray history = JsonArrayConverter.JSON_ARRAY_CONVERTER.convert(payload);
    // A null array yields a null result instead of an empty list.
    if (history == null) {
      return null;
    }

    int length = history.length();
    List<OrderHistory> result = new ArrayList<OrderHistory>(length);

    for (int i=0; i < length; i++) {
      // Non-object entries are not skipped: optJSONObject gives null and that null is passed to
      // OrderHistory.
      JSONObject json = history.optJSONObject(i);
      result.add(new OrderHistory(json));
    }

    return result;
  }
}
