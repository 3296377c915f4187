package com.lanvenix.rei.model.converter;

import com.lanvenix.rei.model.checkout.AddressScrubResult;

import org.json.JSONObject;

import unnamed.Converter;
import unnamed.JsonBodyConverter;
import unnamed.Payload;

/**
 * Turns the address check reply (entered address, suggested address, fields to highlight) into
 * an AddressScrubResult. A reply that carries an "error" array throws its first error instead.
 */
public class VerifyAddressConverter implements Converter<AddressScrubResult> {

  @Override
  public AddressScrubResult convert(Payload payload) throws Exception {
    JSONObject json = JsonBodyConverter.JSON_CONVERTER.convert(payload);
    REIExceptionConverterV2.checkForError(json);
    if (json == null) {
      throw new Exception("Empty address verification response");
    }
    return new AddressScrubResult(json);
  }
}
