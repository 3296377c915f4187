/*
 * Reads and clears a guest email and reads a boolean flag, all kept in the application's private
 * "LAUNCH" preferences file. It also loads bundled asset files as strings. The two asset readers
 * handle failure differently: one throws, the other returns an empty string.
 */
package com.lanvenix.rei.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.lang3.StringUtils;

public class AppPrefs {

  public static void clearGuestEmail() {
    // Storing null under a key removes the entry, so getGuestEmail afterwards returns its null
    // default.
    getPreferences()
        .edit()
        .putString("PREF_GUEST_EMAIL", null)
        .apply();
  }

  public static boolean isGearmail() {
    return getPreferences().getBoolean("PREF_GEARMAIL", false);
  }


  public static String getGuestEmail() {
    return getPreferences().getString("PREF_GUEST_EMAIL", null);
  }

  private static SharedPreferences getPreferences() {
    return ReiApplication.getInstance().getSharedPreferences("LAUNCH", Context.MODE_PRIVATE);
  }

  /**
   * An I/O failure is only printed and leaves json empty, so it reaches the caller as the
   * Throwable carrying the localized generic message.
   */
  public static String readAsset(Context context, String path) throws Throwable {
    String json = "";
    try {
      InputStream iS = context.getAssets().open(path);
      int size = iS.available();
      byte[] buffer = new byte[size];
      iS.read(buffer);
      iS.close();
      json = new String(buffer);
    } catch (IOException ex) {
      ex.printStackTrace();
    }

    if (StringUtils.isEmpty(json)) {
      throw new Throwable(context.getString(R.string.there_is_something_wrong));
    }

    return json;
  }

  /**
   * Any failure returns "", and ErrorParsing relies on that: parsing "" as JSON throws, which
   * leaves it with no table message.
   */
  public static String readAssetText(final String mappingFilePath) {
    try {
      Context context = ReiApplication.getInstance().getApplicationContext();
      InputStream iS = context.getAssets().open(mappingFilePath);
      InputStreamReader reader = new InputStreamReader(iS, "UTF-8");
      String text = HttpUtils.readStreamToString(reader);
      reader.close();
      return text;
    } catch (Exception e) {
    }
    return "";
  }
}
