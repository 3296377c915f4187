/*
 * Parses the server's shipping-options response into restriction flags and a list of
 * ShippingOption objects, passing the response-level totalMiscCharges into each option's
 * constructor as its oversized-charge fallback. All fields are set once in the constructor; the
 * accessors filter the list by category or return the flags.
 */
package com.lanvenix.rei.model.checkout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShippingOptions {
  private final ArrayList<ShippingOption> options;
  private final String restrictionCode;
  /**
   * Not final because it is assigned only when the message key holds a non-null value; otherwise
   * it stays null.
   */
  private String restrictionMessage;
  private final boolean restrictedProduct;
  private final boolean brandRestricted;
  private final boolean domestic;
  private final boolean alaskaOrHawaii;
  private final boolean hazardous;
  private final boolean international;
  private final boolean apoFpo;
  private final boolean canada;
  private final boolean cantShipGiftCard;
  private final boolean isUsTerritory;
  private final boolean oversized;
  private final boolean backorderedItems;
  private final boolean inStockItems;
  private final boolean eadAvailable;

  public ShippingOptions(JSONObject json) throws JSONException {
    // optString yields an empty string when the key is absent, so restrictionCode is not null in
    // that case.
    restrictionCode = json.optString(Json.RESTRICTION_CODE);
    // isNull is true for a missing key or an explicit JSON null, keeping the message null in both
    // cases rather than an empty string.
    if (!json.isNull(Json.RESTRICTION_MESSAGE)) {
      restrictionMessage = json.optString(Json.RESTRICTION_MESSAGE);
    }
    // Flags read with optBoolean default to false when absent; those read with getBoolean are
    // required and throw JSONException if missing.
    restrictedProduct = json.optBoolean(Json.RESTRICTED_PRODUCT);
    brandRestricted = json.getBoolean(Json.BRAND_RESTRICTED);
    domestic = json.getBoolean(Json.DOMESTIC);
    alaskaOrHawaii = json.getBoolean(Json.AKOR_HI);
    hazardous = json.getBoolean(Json.HAZARDOUS);
    international = json.getBoolean(Json.INTERNATIONAL);
    apoFpo = json.getBoolean(Json.APO_FPO);
    canada = json.getBoolean(Json.CANADA);
    cantShipGiftCard = json.optBoolean(Json.CANT_SHIP_GIFT_CARD);
    isUsTerritory = json.optBoolean(Json.USTERRITORIES);
    oversized = json.getBoolean(Json.OVERSIZED);
    backorderedItems = json.getBoolean(Json.BACKORDERED_ITEMS);
    inStockItems = json.getBoolean(Json.IN_STOCK_ITEMS);
    eadAvailable = json.getBoolean(Json.EAD_AVAILABLE);
    options = new ArrayList<ShippingOption>();

    // pass totalMiscCharges down to each option
    double totalMiscCharges = json.optDouble(Json.TOTAL_MISC_CHARGES);
    // shippingOptions is required; the options keep the server's order.
    JSONArray jsonArray = json.getJSONArray(Json.SHIPPING_OPTIONS);
    int count = jsonArray.length();
    for (int i = 0; i < count; ++i) {
      ShippingOption option = new ShippingOption(jsonArray.getJSONObject(i), totalMiscCharges);
      options.add(option);
    }
  }

  public ArrayList<ShippingOption> getGiftCardOptions() {
    // A fresh list each call, empty when no option is a gift card.
    ArrayList<ShippingOption> result = new ArrayList<ShippingOption>();
    for (ShippingOption option : options) {
      if (option.getShippingMethodCategory().equals(ShippingCategory.GIFT_CARD)) {
        result.add(option);
      }
    }
    return result;
  }

  public ShippingOption getMembershipOption() {
    // Only the first MEMBERSHIP option is returned; null when there is none.
    for (ShippingOption option : options) {
      if (option.getShippingMethodCategory().equals(ShippingCategory.MEMBERSHIP)) {
        return option;
      }
    }
    return null;
  }

  public ArrayList<ShippingOption> getMerchandiseOptions() {
    // Unlike getOptions, this copies into a new list, so sorting the result leaves the stored
    // options unchanged.
    ArrayList<ShippingOption> result = new ArrayList<ShippingOption>();
    for (ShippingOption option : options) {
      // don't get anything but merchandise
      if (option.getShippingMethodCategory().equals(ShippingCategory.MERCHANDISE)) {
        result.add(option);
      }
    }
    return result;
  }

  public ArrayList<ShippingOption> getOptions() {
    // Returns the internal list itself, so a caller's changes, such as sorting, are seen by the
    // category getters.
    return options;
  }

  public String getRestrictionCode() {
    return restrictionCode;
  }

  public String getRestrictionMessage() {
    return restrictionMessage;
  }

  public boolean hasBackOrderedItems() {
    return backorderedItems;
  }

  public boolean hasInStockItems() {
    return inStockItems;
  }

  public boolean isAlaskaOrHawaii() {
    return alaskaOrHawaii;
  }

  public boolean isApoFpo() {
    return apoFpo;
  }

  public boolean isBrandRestricted() {
    return brandRestricted;
  }

  public boolean isCanada() {
    return canada;
  }

  public boolean isCantShipGiftCard() {
    return cantShipGiftCard;
  }

  public boolean isDomestic() {
    return domestic;
  }

  public boolean isEadAvailable() {
    return eadAvailable;
  }

  public boolean isHazardous() {
    return hazardous;
  }

  public boolean isInternational() {
    return international;
  }

  public boolean isOversized() {
    return oversized;
  }

  public boolean isRestrictedProduct() {
    return restrictedProduct;
  }

  public boolean isUsTerritory() {
    return isUsTerritory;
  }

  /*
   * JSON fields and values
   */
  private interface Json {
    String SHIPPING_OPTIONS = "shippingOptions";
    String RESTRICTION_CODE = "restrictionCode";
    String RESTRICTION_MESSAGE = "restrictionMessage";
    String RESTRICTED_PRODUCT = "restrictedProduct";
    String BRAND_RESTRICTED = "brandRestricted";
    String DOMESTIC = "domestic";
    String AKOR_HI = "akorHI";
    String HAZARDOUS = "hazardous";
    String INTERNATIONAL = "international";
    String APO_FPO = "apoFpo";
    String CANADA = "canada";
    String CANT_SHIP_GIFT_CARD = "cantShipGiftCard";
    String USTERRITORIES = "usterritories";
    String OVERSIZED = "oversized";
    String BACKORDERED_ITEMS = "backorderedItems";
    String IN_STOCK_ITEMS = "inStockItems";
    String EAD_AVAILABLE = "eadAvailable";
    String TOTAL_MISC_CHARGES = "totalMiscCharges";
  }
}
