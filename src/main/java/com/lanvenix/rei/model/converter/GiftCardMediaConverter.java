/*
 * Turns a JSON array of gift card entries into GiftCardMedia objects, keeping response order.
 */
package com.lanvenix.rei.model.converter;

import com.lanvenix.rei.model.GiftCardMedia;
import com.lanvenix.rei.util.ClassNameUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.Converter;
import unnamed.JsonArrayConverter;
import unnamed.Payload;
import org.apache.commons.lang3.StringUtils;

public class GiftCardMediaConverter implements Converter<List<GiftCardMedia>> {

  private static final String LOG_TAG = ClassNameUtils.getShortName(GiftCardMediaConverter.class);

  /**
   * Shared instance; the constructor is private.
   */
  public static final GiftCardMediaConverter instance = new GiftCardMediaConverter();

  private GiftCardMediaConverter() {}

  @Override
  public List<GiftCardMedia> convert(Payload payload) throws Exception {
    JSONArray giftCards = JsonArrayConverter.JSON_ARRAY_CONVERTER.convert(payload);
    // A null array gives a null result rather than an empty list, so callers must handle both.
    if (giftCards == null) {
      return null;
    }

    int length = giftCards.length();
    // Sized to the array length, though skipped entries can leave the list shorter.
    List<GiftCardMedia> result = new ArrayList<GiftCardMedia>(length);

    for (int i=0; i < length; i++) {
      // Entries that are not JSON objects come back null here and are dropped.
      JSONObject json = giftCards.optJSONObject(i);
      if (json != null) {

        GiftCardMedia giftCard = new GiftCardMedia(json);
        // gift cards without a media code are skipped
        if (StringUtils.isNotEmpty(giftCard.getMediaCode())) {
          result.add(giftCard);
        }
      }
    }

    return result;
  }
}
