/*
 * Parses the response body as JSON and builds an Account from it together with the user id given
 * at construction; no error field is checked first.
 */
package com.lanvenix.rei.model.converter;

import com.lanvenix.rei.model.checkout.Account;

import org.json.JSONObject;

import unnamed.Converter;
import unnamed.JsonBodyConverter;
import unnamed.Payload;

public class AccountConverter implements Converter<Account> {

  private long userId;

  public AccountConverter(long userId) {
    this.userId = userId;
  }

  @Override
  public Account convert(Payload payload) throws Exception {
    JSONObject json = JsonBodyConverter.JSON_CONVERTER.convert(payload);
    return new Account(json, userId);
  }
}
