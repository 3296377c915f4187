/*
 * Throws an REIException built from errorCode (default 0) and errorMsg when "success" is false; a
 * missing success field makes getBoolean throw JSONException.
 */
package com.lanvenix.rei.model.converter;

import com.lanvenix.rei.util.REIException;

import org.json.JSONException;
import org.json.JSONObject;

public class REIExceptionConverter {

  public static void checkForError(JSONObject json) throws REIException, JSONException {

    boolean success = json.getBoolean("success");

    if (!success) {
      int errorCode = json.optInt("errorCode", 0);
      throw new REIException(errorCode, json.optString("errorMsg"));
    }
  }
}
