/*
 * Throws an REIException from the first entry of the body's "error" array, returning quietly when
 * the body or the array is null.
 */
package com.lanvenix.rei.model.converter;

import com.lanvenix.rei.util.REIException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class REIExceptionConverterV2 {
  
  public static void checkForError(JSONObject json) throws REIException, JSONException {
    if(json==null) return;
    
    JSONArray errorArray = json.optJSONArray("error");
    if(errorArray==null) return;
    
    // Only the first error is reported; an empty array makes getJSONObject throw JSONException
    // instead.
    JSONObject error = errorArray.getJSONObject(0);
    if(error==null) return;
    
    int code = error.optInt("code",0);
    String message = error.optString("message");
    
    throw new REIException(code,message);
  }

}
