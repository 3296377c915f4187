package com.lanvenix.rei.model.converter;

import com.lanvenix.rei.model.checkout.Country;

import java.util.ArrayList;

import org.json.JSONArray;

import unnamed.Converter;
import unnamed.JsonArrayConverter;
import unnamed.Payload;

/**
 * Reads the country list (a JSON array of countries with their states or provinces), keeping the
 * server's order.
 */
public class CountryListConverter implements Converter<ArrayList<Country>> {

  @Override
  public ArrayList<Country> convert(Payload payload) throws Exception {
    JSONArray array = JsonArrayConverter.JSON_ARRAY_CONVERTER.convert(payload);
    ArrayList<Country> countries = new ArrayList<>();
    if (array != null) {
      for (int i = 0; i < array.length(); i++) {
        countries.add(new Country(array.getJSONObject(i)));
      }
    }
    return countries;
  }
}
