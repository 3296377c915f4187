/*
 * Turns a landing-page response into ShopLanding entries, picking for each entry the type variant
 * that fits the app's version code. convert parses the data and passes each shopLanding object to
 * parseLanding, which chooses a type through findBestMatch and reads the category ID, images,
 * hint, duration and times. Each result goes into a list the converter holds and returns, so a
 * second convert call on the same instance appends to the earlier results.
 */
package com.lanvenix.rei.data.converter;

import com.lanvenix.http.Data;
import com.lanvenix.http.IDataConverter;
import com.lanvenix.http.JSONObjectConverter;
import com.lanvenix.rei.data.ShopLanding;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("boxing")
public class ShopLandingConverter implements IDataConverter<List<ShopLanding>> {

    private final List<ShopLanding> shopLandings = new ArrayList<ShopLanding>();
    private final int versionCode;
    
    public ShopLandingConverter(int versionCode) {
        this.versionCode = versionCode;
    }
    
    @Override
    public List<ShopLanding> convert(Data data) throws Exception {
        JSONObject root = JSONObjectConverter.instance.convert(data);
        JSONObject landingPage = root.getJSONObject("landingPage");
        // shopLanding may be an array of entries or a single object; anything that is not an array
        // is cast to JSONObject.
        Object mainShopLandingObj = landingPage.get("shopLanding");
        if (mainShopLandingObj instanceof JSONArray) {
            JSONArray mainShopLandingAry = (JSONArray)mainShopLandingObj;
            for (int i = 0; i < mainShopLandingAry.length(); i++) {
                JSONObject mainShopLanding = mainShopLandingAry.getJSONObject(i);
                parseLanding(mainShopLanding);
            }
        } else {
            JSONObject mainShopLanding = (JSONObject)mainShopLandingObj;
            parseLanding(mainShopLanding);
        }
        return shopLandings;
    }
    
    private void parseLanding(JSONObject shopLandingJSON)  throws Exception {
        // Entries with no type list, or whose options all exclude this version, are skipped.
        if (shopLandingJSON.isNull("type")) {
            return;
        }

        JSONArray typeAry = shopLandingJSON.getJSONArray("type");
        String type = findBestMatch(typeAry);
        if (type == null) {
            return;
        }

        String categoryID = null;
        // A type such as "category=123" is split at the first '=' into type "category" and
        // categoryID "123"; without an '=' the ID stays null.
        if (type != null && type.contains("=")) {
            int index = type.indexOf("=");
            categoryID = type.substring(index + 1);
            type = type.substring(0, index);
        }

        // A missing image key yields an empty string, not null.
        String image1URL = shopLandingJSON.optString("android1");
        String image1HiResURL = shopLandingJSON.optString("android1HiRes");
        String image2URL = shopLandingJSON.optString("android2");
        String image2HiResURL = shopLandingJSON.optString("android2HiRes");
        String image3URL = shopLandingJSON.optString("android3");
        String image3HiResURL = shopLandingJSON.optString("android3HiRes");
        String hint = shopLandingJSON.optString("hint", "");
        int duration = shopLandingJSON.optInt("duration", 0);

        // Times use a 12-hour clock with an AM/PM marker and a zone name, and Locale.ENGLISH makes
        // parsing independent of the device language. A malformed value throws ParseException out
        // of convert.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm a z", Locale.ENGLISH);

        String startDateStr = shopLandingJSON.optString("start-date-time", null);
        Date startDate = startDateStr == null ? null : dateFormat.parse(startDateStr);

        String endDateStr = shopLandingJSON.optString("end-date-time", null);
        Date endDate = endDateStr == null ? null : dateFormat.parse(endDateStr);

        shopLandings.add(new ShopLanding(startDate, endDate, type, categoryID, image1URL, image1HiResURL, image2URL, image2HiResURL, image3URL,
                image3HiResURL, hint, duration));
    }

    /**
     * Among the options whose version range (minimum 0 and maximum unbounded by default) contains
     * versionCode, returns the "$" of the one with the highest minimum, and the first wins a tie.
     * At version 20, options with min 10, with min 15 and max 30, and with min 25 yield the min-15
     * one. Returns null if none fit.
     */
    private String findBestMatch(JSONArray typeAry) throws Exception {
        int foundMinVer = -1;
        String aType = null;
        for (int i = 0; i < typeAry.length(); i++) {
            JSONObject option = typeAry.getJSONObject(i);

            int minVer = option.optInt("minimum-android-version", 0);
            int maxVer = option.optInt("maximum-android-version", Integer.MAX_VALUE);
            if (versionCode < minVer || versionCode > maxVer) {
                continue;
            }
            if (minVer > foundMinVer) {
                foundMinVer = minVer;
                aType = option.getString("$");
            }
        }
        return aType;
    }
}
