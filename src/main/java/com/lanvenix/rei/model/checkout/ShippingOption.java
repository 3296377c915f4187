/*
 * Models one shipping option offered at checkout: it is built from a server JSON object, flattened
 * into a Parcel, sorted with merchandise first, and turned back into JSON when the selections are
 * sent to the server. Arrival dates come in three forms (parsed Date fields, a legacy pair of
 * strings and a single raw string), and getFormattedEadRange uses the first usable one. Prices
 * stay as server strings and are converted on demand, while the oversized charge is resolved once
 * in the JSON constructor.
 */
package com.lanvenix.rei.model.checkout;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonFields;
import org.apache.commons.lang3.StringUtils;

public class ShippingOption implements Parcelable, Comparable<ShippingOption> {
  /**
   * Value of estimatedArrivalDate that isEadNotAvailable treats as meaning no arrival estimate
   * exists.
   */
  private static final String EAD_NOT_AVAILABLE_VALUE = "ead_not_avail";

  /**
   * Always two decimals, so 7.5 becomes "7.50".
   */
  private static final DecimalFormat sPriceFormatter = new DecimalFormat("0.00");
  /**
   * Reads server dates in year-month-day form; Locale.US keeps parsing independent of the device
   * locale.
   */
  private static final SimpleDateFormat sEadFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
  /**
   * Display form with abbreviated English weekday and month names and a two-digit day.
   */
  private static final SimpleDateFormat sEadOutputFormatter = new SimpleDateFormat("EEE, MMM dd", Locale.US);

  /**
   * @param shippingOptions data to report to the server
   * @return the parameter map holding the selected shipping options
   * @throws JSONException 
   */
  public static Map<String, Object> createMapForUpdateTask(List<ShippingOption> shippingOptions) throws JSONException {
    // The returned map holds one entry whose value is a JSONArray of the options in list order; an
    // empty list yields an empty array.
    Map<String, Object> params = new HashMap<String, Object>();

    JSONArray selectedShippingOptions = new JSONArray();
    for (ShippingOption option : shippingOptions) {
      selectedShippingOptions.put(option.createJsonObject());
    }

    params.put(Json.SELECTED_SHIPPING_OPTIONS, selectedShippingOptions);
    return params;
  }

  /**
   * Writes the fields the update request carries; the legacy EAD strings and the parsed earliest
   * and latest dates are left out.
   */
  private JSONObject createJsonObject() throws JSONException {
    JSONObject json = new JSONObject();
    json.put(Json.SHIP_METHOD_ID, mShippingMethodId);
    json.put(Json.SHIP_METHOD_DESC, mShipMethodDescription);
    json.put(Json.ESTIMATED_ARRIVAL_DATE, mEstimatedArrivalDate);
    json.put(Json.CUTOFF_DATE, mCutoffDate);
    json.put(Json.MEMBER_SHIPPING_COST, mMemberPrice);
    json.put(Json.NON_MEMBER_SHIPPING_COST, mNonMemberPrice);
    json.put(Json.SHIPPING_CATEGORY, mShippingMethodCategory);
    json.put(Json.OVERSIZED_SHIPPING_CHARGE, mOversizedShippingCharge);
    return json;
  }

  public String getCutoffDate() {
    return mCutoffDate;
  }

  public Date getEarliestEad() {
    return mEarliestEad;
  }

  public String getEstimatedArrivalDate() {
    return mEstimatedArrivalDate;
  }

  //TODO move this into the View Layer...
  public String getFormattedEadRange() {
    // Sources are tried in order: parsed Date fields, then both legacy strings, then the single
    // raw date, and finally the unavailable text.
    Resources r = ReiApplication.getInstance().getResources();
    if (mEarliestEad != null) {
      // A missing latest date or one equal to the earliest gives a single-day message rather than
      // a range.
      if (mEarliestEad.equals(mLatestEad) || mLatestEad == null) {
        return r.getString(R.string.ead_arrival_on, sEadOutputFormatter.format(mEarliestEad));
      } else {
        return r.getString(R.string.ead_range, sEadOutputFormatter.format(mEarliestEad),
            sEadOutputFormatter.format(mLatestEad));
      }
    } else if (StringUtils.isNotEmpty(mLegacyEarliestEad) && StringUtils.isNotEmpty(mLegacyLatestEad)) {
      // Legacy strings are inserted verbatim, without parsing or reformatting.
      if (mLegacyEarliestEad.equals(mLegacyLatestEad) || mLegacyLatestEad == null) {
        return r.getString(R.string.ead_arrival_on, mLegacyEarliestEad);
      } else {
        return r.getString(R.string.ead_range, mLegacyEarliestEad, mLegacyLatestEad);
      }
    } else if (StringUtils.isNotEmpty(mEstimatedArrivalDate)) {
      // Reached only when there is no parsed earliest date and no complete legacy pair.
      return r.getString(R.string.ead_arrival_on, mEstimatedArrivalDate);
    } else {
      // Don't say if EAD is not "available" or "tracked", just say it's UNAVAILABLE
      return r.getString(R.string.ead_unavailable);
    }
  }

  public String getFormattedOversizedShippingCharge() {
    // Returns null, not an empty string, when the charge is zero or negative, so callers must
    // check for null; 12.5 gives "12.50".
    String result = null;
    if (mOversizedShippingCharge > 0.0) {
      result = sPriceFormatter.format(mOversizedShippingCharge);
    }
    return result;
  }

  public Date getLatestEad() {
    return mLatestEad;
  }

  public String getLegacyEarliestEad() {
    return mLegacyEarliestEad;
  }

  public String getLegacyLatestEad() {
    return mLegacyLatestEad;
  }

  public String getMemberPrice() {
    return mMemberPrice;
  }

  public double getMemberPriceDouble() {
    // Any parse failure, including a null field or text such as "free", yields 0.0.
    try {
      return Double.parseDouble(mMemberPrice);
    } catch (Exception e) {
      return 0.0;
    }
  }

  public String getNonMemberPrice() {
    return mNonMemberPrice;
  }

  public double getNonMemberPriceDouble() {
    try {
      return Double.parseDouble(mNonMemberPrice);
    } catch (Exception e) {
      return 0.0;
    }
  }

  public double getOversizedShippingCharge() {
    return mOversizedShippingCharge;
  }

  public ShippingCategory getShippingMethodCategory() {
    return mShippingMethodCategory;
  }

  public String getShippingMethodDescription() {
    return mShipMethodDescription;
  }

  public int getShippingMethodId() {
    return mShippingMethodId;
  }

  public boolean hasEadOrRange() {
    // && binds tighter than ||, so this is true for a non-empty single date or for two non-empty
    // legacy strings; the parsed Date fields are not consulted.
    return StringUtils.isNotEmpty(mEstimatedArrivalDate) 
        || StringUtils.isNotEmpty(mLegacyEarliestEad) && StringUtils.isNotEmpty(mLegacyLatestEad);
  }

  public boolean isEadNotAvailable() {
    return EAD_NOT_AVAILABLE_VALUE.equals(mEstimatedArrivalDate);
  }

  public boolean isFreeShipping(boolean isMember) {
    // Matches "free" in any case, "0" or "0.00"; other zero spellings such as "0.0" count as not
    // free.
    String price = isMember ? mMemberPrice : mNonMemberPrice;
    return price.equalsIgnoreCase(Json.FREE) || price.equalsIgnoreCase("0") || price.equalsIgnoreCase("0.00");
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Field order here must match the Parcel constructor exactly; null dates are written as -1 and
    // a null category as ordinal -1.
    dest.writeInt(mShippingMethodId);
    dest.writeString(mShipMethodDescription);
    dest.writeString(mEstimatedArrivalDate);
    dest.writeString(mLegacyEarliestEad);
    dest.writeString(mLegacyLatestEad);
    dest.writeLong(mEarliestEad != null ? mEarliestEad.getTime() : -1);
    dest.writeLong(mLatestEad != null ? mLatestEad.getTime() : -1);
    dest.writeString(mCutoffDate);
    dest.writeString(mMemberPrice);
    dest.writeString(mNonMemberPrice);
    // Storing the ordinal ties the parcel to ShippingCategory's declaration order, which the
    // reading side indexes through values().
    dest.writeInt(mShippingMethodCategory == null ? -1 : mShippingMethodCategory.ordinal());
    dest.writeDouble(mOversizedShippingCharge);
  }

  public ShippingOption(JSONObject json, double totalMiscCharges) throws JSONException {
    // shipMethodId is required: getInt throws JSONException when it is missing or not numeric.
    mShippingMethodId = json.getInt(Json.SHIP_METHOD_ID);
    mShipMethodDescription = JsonFields.getString(json, Json.SHIP_METHOD_DESC);
    mEstimatedArrivalDate = JsonFields.getString(json, Json.ESTIMATED_ARRIVAL_DATE);
    mLegacyEarliestEad = JsonFields.getString(json, Json.LEGACY_EARLIEST_EAD);
    mLegacyLatestEad = JsonFields.getString(json, Json.LEGACY_LATEST_EAD);
    mCutoffDate = JsonFields.getString(json, Json.CUTOFF_DATE);
    mMemberPrice = JsonFields.getString(json, Json.MEMBER_SHIPPING_COST);
    mNonMemberPrice = JsonFields.getString(json, Json.NON_MEMBER_SHIPPING_COST);
    mShippingMethodCategory = ShippingCategory.parseName(JsonFields.getString(json, Json.SHIPPING_CATEGORY));
    // optDouble returns NaN when the key is absent or not numeric; NaN is resolved below.
    double rawOversizedShippingCharge = json.optDouble(Json.OVERSIZED_SHIPPING_CHARGE);
    try {
      // A missing key falls back to the empty string, which parse rejects, leaving the field null.
      mEarliestEad = sEadFormatter.parse(JsonFields.getStringOrDefault(json, Json.EARLIEST_EAD, ""));
    } catch (ParseException e) {
      // don't error if parsing fails
    }
    try {
      mLatestEad = sEadFormatter.parse(JsonFields.getStringOrDefault(json, Json.LATEST_EAD, ""));
    } catch (ParseException e) {
      // don't error if parsing fails
    }

    // Precedence is the option's own charge, then the parent's totalMiscCharges for merchandise
    // only, else 0. For example, with no own value and totalMiscCharges 4.0, a MERCHANDISE option
    // gets 4.0 and a GIFT_CARD option gets 0.0.
    if (!Double.isNaN(rawOversizedShippingCharge)) {
      // the server gave us an oversized charge use it
      mOversizedShippingCharge = rawOversizedShippingCharge;
    } else if (!Double.isNaN(totalMiscCharges) 
        && ShippingCategory.MERCHANDISE.equals(mShippingMethodCategory)) {
      // fall back to the value from the parent
      mOversizedShippingCharge = totalMiscCharges;
    } else {
      mOversizedShippingCharge = 0.0;
    }
  }

  @Override
  public int compareTo(ShippingOption another) {
    // merchandise options come first
    boolean isMerchandise = mShippingMethodCategory.equals(ShippingCategory.MERCHANDISE);
    // A MERCHANDISE option sorts before any other category; within the same group a null
    // description sorts last, and otherwise descriptions compare in natural String order.
    boolean isAnotherMerchandise = another.mShippingMethodCategory.equals(ShippingCategory.MERCHANDISE);
    if (isMerchandise && !isAnotherMerchandise) {
      return -1;
    } else if (isAnotherMerchandise && !isMerchandise) {
      return 1;
    } else if (mShipMethodDescription == null) {
      return 1;
    } else if (another.mShipMethodDescription == null) {
      return -1;
    } else {
      // now sort by shipping method description
      return mShipMethodDescription.compareTo(another.mShipMethodDescription);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Android locates this field by name to rebuild ShippingOption instances from a Parcel.
   */
  public static final Creator<ShippingOption> CREATOR = new Creator<ShippingOption>() {
    public ShippingOption createFromParcel(Parcel in) {
      return new ShippingOption(in);
    }

    public ShippingOption[] newArray(int size) {
      return new ShippingOption[size];
    }
  };

  private ShippingOption(Parcel in) {
    mShippingMethodId = in.readInt();
    mShipMethodDescription = in.readString();
    mEstimatedArrivalDate = in.readString();
    mLegacyEarliestEad = in.readString();
    mLegacyLatestEad = in.readString();
    long earliestEadTime = in.readLong();
    mEarliestEad = earliestEadTime == -1 ? null : new Date(earliestEadTime);
    long latestEadTime = in.readLong();
    mLatestEad = latestEadTime == -1 ? null : new Date(latestEadTime);
    mCutoffDate = in.readString();
    mMemberPrice = in.readString();
    mNonMemberPrice = in.readString();
    int shippingMethodCategoryOrdinal = in.readInt();
    // -1 restores a null category; any other value indexes values(), so it relies on the same enum
    // order as when written.
    mShippingMethodCategory = shippingMethodCategoryOrdinal == -1 
        ? null : ShippingCategory.values()[shippingMethodCategoryOrdinal];
    mOversizedShippingCharge = in.readDouble();
  }

  private int mShippingMethodId;
  private String mShipMethodDescription;
  /**
   * Raw single date string from the server; may hold EAD_NOT_AVAILABLE_VALUE.
   */
  private String mEstimatedArrivalDate;
  private String mLegacyEarliestEad;
  private String mLegacyLatestEad;
  /**
   * Parsed from earliestEAD; null when that key is absent or unparsable.
   */
  private Date mEarliestEad;
  private Date mLatestEad;
  private String mCutoffDate;
  private String mMemberPrice;
  private String mNonMemberPrice;
  private ShippingCategory mShippingMethodCategory;
  private double mOversizedShippingCharge;

  /*
   * JSON fields and values
   */
  private interface Json {
    String SHIP_METHOD_ID = "shipMethodId";
    String SHIP_METHOD_DESC = "shipMethodDescription";
    String ESTIMATED_ARRIVAL_DATE = "estimatedArrivalDate";
    String EARLIEST_EAD = "earliestEAD";
    String LATEST_EAD = "latestEAD";
    String LEGACY_EARLIEST_EAD = "earliestEstimatedArrivalDate";
    String LEGACY_LATEST_EAD = "latestEstimatedArrivalDate";
    String CUTOFF_DATE = "cutoffDate";
    String MEMBER_SHIPPING_COST = "memberShippingCost";
    String NON_MEMBER_SHIPPING_COST = "nonMemberShippingCost";
    /**
     * A price value, not a key, recognized by isFreeShipping.
     */
    String FREE = "free";
    String SHIPPING_CATEGORY = "shippingCategory";
    String OVERSIZED_SHIPPING_CHARGE = "oversizedShippingCharge";
    String SELECTED_SHIPPING_OPTIONS = "selectedShippingOptions";
  }
}
