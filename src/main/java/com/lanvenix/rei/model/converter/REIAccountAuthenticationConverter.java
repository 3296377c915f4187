/*
 * Builds an authentication record from login JSON, taking tokens either from the top level or from
 * a nested "tokens" object, and returns null when the required tokens are absent.
 */
package com.lanvenix.rei.model.converter;

import com.lanvenix.rei.model.REIAccountAuthentication;

import org.json.JSONObject;

import unnamed.JsonFields;
import org.apache.commons.lang3.StringUtils;

public class REIAccountAuthenticationConverter {

  private interface Json {

    String TOKENS = "tokens";
    String UNSECURE_TOKEN = "unsecureToken";
    String SECURE_TOKEN = "secureToken";
    String REMEMBER_ME_TOKEN = "rememberMeToken";
    String USER_ID = "userId";
    String IS_USER_EMPLOYEE = "isUserEmployee";
  }

  public static REIAccountAuthentication convert(JSONObject json, boolean rememberMe) {

    JSONObject tokensJson = json.optJSONObject(Json.TOKENS);
    if (tokensJson != null) {
      // With a nested object, every field, including userId and isUserEmployee, is read from it
      // rather than from the outer object.
      return convert(tokensJson, rememberMe);
    }

    String unsecureToken = JsonFields.getString(json, Json.UNSECURE_TOKEN);
    String secureToken = JsonFields.getString(json, Json.SECURE_TOKEN);
    String rememberMeToken = JsonFields.getString(json, Json.REMEMBER_ME_TOKEN);

    boolean isUserEmployee = json.optBoolean(Json.IS_USER_EMPLOYEE);
    long userId = json.optLong(Json.USER_ID);

    // Both unsecure and secure tokens must be non-empty; the remember-me token may be empty, and
    // userId falls back to 0 when missing.
    if (StringUtils.isNotEmpty(unsecureToken) && StringUtils.isNotEmpty(secureToken)) {
      return new REIAccountAuthentication(
          unsecureToken,
          secureToken,
          rememberMeToken,
          userId,
          isUserEmployee,
          rememberMe);
    }

    return null;

  }

}
