/*
 * Parses the "brands" array of the JSON body into ProductBrand objects in response order, stores
 * the array in TimedCache under the url given at construction, and returns it.
 */
package com.lanvenix.rei.model.converter;

import com.lanvenix.rei.model.ProductBrand;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.Converter;
import unnamed.JsonBodyConverter;
import unnamed.Payload;
import unnamed.TimedCache;

public class BrandsConverter implements Converter<ProductBrand[]> {

  private final String url; 

  public BrandsConverter(String url) {
    this.url = url;
  }

  @Override
  public ProductBrand[] convert(Payload payload) throws Exception {
    try {
      JSONObject json = JsonBodyConverter.JSON_CONVERTER.convert(payload);

      // A body without a "brands" array makes getJSONArray throw JSONException.
      JSONArray brandsJson = json.getJSONArray("brands");

      ProductBrand[] brands = new ProductBrand[brandsJson.length()];

      for (int i = 0; i < brandsJson.length(); i++) {
        JSONObject currentBrand = brandsJson.getJSONObject(i);
        brands[i] = new ProductBrand(currentBrand);
      }

      // The cache is written only after every brand has parsed, so a failure earlier leaves the
      // cached entry as it was.
      TimedCache.putAndRefresh(url, brands);

      return brands;

    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    }
  }
}
