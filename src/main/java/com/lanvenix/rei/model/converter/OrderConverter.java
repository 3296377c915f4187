/*
 * Builds an Order directly from the JSON response body; no error field is checked before
 * construction.
 */
package com.lanvenix.rei.model.converter;

import com.lanvenix.rei.model.checkout.Order;

import org.json.JSONObject;

import unnamed.Converter;
import unnamed.JsonBodyConverter;
import unnamed.Payload;

public class OrderConverter implements Converter<Order> {

  @Override
  public Order convert(Payload payload) throws Exception {
    JSONObject json = JsonBodyConverter.JSON_CONVERTER.convert(payload);
    return new Order(json);
  }
}
