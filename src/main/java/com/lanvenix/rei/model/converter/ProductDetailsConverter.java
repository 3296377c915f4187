/*
 * Builds ProductDetails from the JSON response body with no prior error check.
 */
package com.lanvenix.rei.model.converter;

import com.lanvenix.rei.model.product.ProductDetails;

import org.json.JSONObject;

import unnamed.Converter;
import unnamed.JsonBodyConverter;
import unnamed.Payload;

public class ProductDetailsConverter implements Converter<ProductDetails> {

  @Override
  public ProductDetails convert(Payload payload) throws Exception {
    JSONObject json = JsonBodyConverter.JSON_CONVERTER.convert(payload);
    return new ProductDetails(json);
  }
}
