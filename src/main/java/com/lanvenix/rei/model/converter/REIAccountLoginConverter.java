/*
 * Parses a login response: an "error" array surfaces as REIException first, then the tokens become
 * an authentication record with rememberMe false, paired with the passwordExpired flag.
 */
package com.lanvenix.rei.model.converter;

import com.lanvenix.rei.api.LoginTaskResult;
import com.lanvenix.rei.model.REIAccountAuthentication;

import org.json.JSONObject;

import unnamed.Converter;
import unnamed.JsonBodyConverter;
import unnamed.Payload;

public class REIAccountLoginConverter implements Converter<LoginTaskResult> {

  @Override
  public LoginTaskResult convert(Payload payload) throws Exception {

    JSONObject json = JsonBodyConverter.JSON_CONVERTER.convert(payload);
    REIExceptionConverterV2.checkForError(json);

    REIAccountAuthentication auth = REIAccountAuthenticationConverter.convert(
        json,
        false);
    // Missing tokens give a null record, which is turned into a plain Exception.
    if(auth==null) {
      throw new Exception("Response missing required security tokens");
    }
    boolean passwordExpired = json.optBoolean("passwordExpired", false);
    LoginTaskResult result = new LoginTaskResult(auth,passwordExpired);
    return result;

  }

}
