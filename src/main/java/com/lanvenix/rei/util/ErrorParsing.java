/*
 * Turns a Throwable into a user-facing message. The parse and getErrorMessage variants all end in
 * getErrorMessageWithFallback with the fallback "Something went wrong!", and they use the
 * application context when none is given. For a ReiServiceException, a message from the bundled
 * rei_service_errors.json asset wins first. Otherwise a known code maps to a localized string, and
 * any other code gives the exception's own messages. A GenericError yields its own message, and
 * any other type yields the fallback.
 */
package com.lanvenix.rei.util;

import android.content.Context;

import com.valrivio.domain.GenericError;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.api.ReiServiceException;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import org.apache.commons.lang3.StringUtils;

public class ErrorParsing {

  /**
   * Looks up errors.<code>.alertMessage in the asset. A missing asset, bad JSON or an absent code
   * all end as "", which the caller treats as no match.
   */
  private static String loadErrorMessage(int reiErrorCode) {
    String error_message = "";
    try {

      String json = AppPrefs.readAssetText("rei_service_errors.json");
      JSONObject errors = new JSONObject(json).getJSONObject("errors");
      String key = String.valueOf(reiErrorCode);
      error_message = errors.getJSONObject(key).optString("alertMessage", "");

    } catch (JSONException e) {
// do nothing
    }
    return error_message;
  }

  public static String parse(Throwable e) {
    return getErrorMessage(e);
  }

  public static String parse(Throwable e, Context context) {
    return getErrorMessageIn(e, context);
  }

  public static String getErrorMessage(Throwable e) {
    return getErrorMessageIn(e, ReiApplication.getInstance().getApplicationContext());
  }

  public static String getErrorMessageIn(Throwable e, Context context) {
    String errorMessage = getErrorMessageWithFallback(e, "Something went wrong!", context);
    return errorMessage;
  }

  /**
   * Any exception raised while building the message is swallowed, and the value assigned so far is
   * returned. That value is the fallback unless a branch has already replaced it.
   */
  public static String getErrorMessageWithFallback(Throwable e, String fallback, Context context) {

    String errorMessage = fallback;
    try {
      if (e instanceof ReiServiceException) {
        int reiErrorCode = ((ReiServiceException) e).getReiErrorCode();

        // A message from the bundled error table takes precedence
        if (reiErrorCode != 0) {
          String error_message = loadErrorMessage(reiErrorCode);
          if (StringUtils.isNotBlank(error_message)) {
            errorMessage = error_message;
            return errorMessage;
          }
        }
        // Known codes map to localized messages; any other code shows the service's own messages
        switch (reiErrorCode) {
          case -1:
            // This literal is used whatever fallback argument was passed.
            errorMessage = "Something went wrong!";
            break;
          case 10000:
            errorMessage = context.getString(R.string.error_checkout_invalid_message);
            break;
          case 1607:
            errorMessage = context.getString(R.string.cannot_delete_primary_list);
            break;
          case 30200:
            errorMessage = (context.getString(R.string.credit_card_error));
            break;
          case 304:
          case 307:
          case 308:
          case 309:
          case 310:
          case 324:
          case 326:
          case 327:
          case 3460:
          case 3461:
          case 3462:
          case 3463:
          case 3464:
            errorMessage = context.getString(R.string.paypal_error);
            break;
          case 325:
            errorMessage = context.getString(R.string.only_one_pp_tener_is_allowed);
            break;
          case 305:
            errorMessage = context.getString(R.string.do_not_accept_cc_pp_together);
            break;
          default:
            // Each message is followed by a newline and the trailing one is trimmed, so messages A
            // and B give "A", a newline, then "B". An empty set gives "", and a null set throws in
            // the loop so the fallback is returned.
            Set<String> errors = ((ReiServiceException) e).getErrorMessages();
            StringBuffer sb = new StringBuffer();
            for (String error : errors) {
              sb.append(error);
              sb.append("\n");
            }
            errorMessage = sb.toString().trim();
            break;
        }

      } else if (e instanceof GenericError) {
        // This can be null if the GenericError carries no message.
        errorMessage = e.getMessage();
      }
    } catch (Exception ex) {

    }
    return errorMessage;
  }
}
