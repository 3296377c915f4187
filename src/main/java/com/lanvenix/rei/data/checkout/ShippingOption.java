/*
 * Holds one shipping method offered at checkout, built from a JSON object and passed between
 * Android components as a Parcelable. The constructor reads raw strings, parses the two yyyy-MM-dd
 * arrival dates into Date fields and settles the oversized charge. The getters and display methods
 * then read those fields without changing them. Options sort with merchandise shipping first and
 * then by description, and a chosen list is turned back into JSON through toSelectedOptionsMap.
 */
package com.lanvenix.rei.data.checkout;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.lanvenix.rei.R;
import com.lanvenix.rei.REIApplication;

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

import unnamed.StringUtils;
import unnamed.JsonStrings;

public class ShippingOption implements Parcelable, Comparable {

    /**
     * Delegates to compareShippingPriority; the argument must be a ShippingOption or the cast
     * throws ClassCastException.
     */
    @Override
    public int compareTo(Object another) {
        return compareShippingPriority((ShippingOption) another);
    }

    private int shipMethodId; 
    private String shipMethodDescription;
    /**
     * Single arrival text as received; it can hold the marker that isEadNotAvailable checks for.
     */
    private String estimatedArrivalDate;
    private String earliestEstimatedArrivalDate;
    private String latestEstimatedArrivalDate;
    private String cutoffDate;
    /**
     * Costs stay as the strings received, so isFreeShipping compares text rather than numbers.
     */
    private String memberShippingCost;
    private String nonMemberShippingCost;
    private double oversizedShippingCharge;
    private ShippingCategory shippingCategory;
    /**
     * Parsed forms of earliestEAD and latestEAD; null when the value is missing or does not parse.
     */
    private Date earliestEad;
    private Date latestEad;

    /**
     * The two date formats use Locale.US, so day and month names do not follow the device locale.
     */
    private static final DecimalFormat priceFormat = new DecimalFormat("0.00");
    private static final SimpleDateFormat isoDateFormat =
            new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private static final SimpleDateFormat displayDateFormat =
            new SimpleDateFormat("EEE, MMM dd", Locale.US);

    /**
     * sharedOversizedShippingCharge is used only when the JSON has no numeric charge of its own;
     * passing Double.NaN turns the fallback off.
     */
    public ShippingOption(JSONObject json, double sharedOversizedShippingCharge)
            throws JSONException {
        shipMethodId = json.getInt("shipMethodId");
        shipMethodDescription = JsonStrings.optString(json, "shipMethodDescription");
        estimatedArrivalDate = JsonStrings.optString(json, "estimatedArrivalDate");
        earliestEstimatedArrivalDate = JsonStrings.optString(json, "earliestEstimatedArrivalDate");
        latestEstimatedArrivalDate = JsonStrings.optString(json, "latestEstimatedArrivalDate");
        cutoffDate = JsonStrings.optString(json, "cutoffDate");
        memberShippingCost = JsonStrings.optString(json, "memberShippingCost");
        nonMemberShippingCost = JsonStrings.optString(json, "nonMemberShippingCost");
        shippingCategory = ShippingCategory.parseName(JsonStrings.optString(json, "shippingCategory"));
        // optDouble yields NaN when the key is missing or not numeric, which the fallback below
        // tests for.
        double jsonOversizedShippingCharge = json.optDouble("oversizedShippingCharge");
        try {
            // SimpleDateFormat.parse throws ParseException on text it cannot read, so an absent or
            // malformed date leaves the field null instead of failing construction.
            earliestEad = isoDateFormat.parse(JsonStrings.optStringOrDefault(json, "earliestEAD", ""));
        } catch (ParseException e) { }
        try {
            latestEad = isoDateFormat.parse(JsonStrings.optStringOrDefault(json, "latestEAD", ""));
        } catch (ParseException e) { }

        // Fall back to the shared charge only for merchandise shipping
        if (!Double.isNaN(jsonOversizedShippingCharge)) {
            oversizedShippingCharge = jsonOversizedShippingCharge;
        } else if (!Double.isNaN(sharedOversizedShippingCharge)
                && ShippingCategory.MERCHANDISE.equals(shippingCategory)) {
            oversizedShippingCharge = sharedOversizedShippingCharge;
        } else {
            oversizedShippingCharge = 0d;
        }
    }
    
    public int getShipMethodId() {
        return shipMethodId;
    }

    public String getShipMethodDescription() {
        return shipMethodDescription;
    }

    /**
     * Arrival is known if there is a single estimated date or both ends of a range; having only
     * the earliest end, for example, still counts as unknown.
     */
    public boolean isArrivalUnknown() {
        return !(StringUtils.isNotEmpty(estimatedArrivalDate)
                || (StringUtils.isNotEmpty(earliestEstimatedArrivalDate)
                        && StringUtils.isNotEmpty(latestEstimatedArrivalDate)));
    }

    public String getCutoffDate() {
        return cutoffDate;
    }

    public String getMemberShippingCost() {
        return memberShippingCost;
    }

    public String getNonMemberShippingCost() {
        return nonMemberShippingCost;
    }

    public ShippingCategory getShippingCategory() {
        return shippingCategory;
    }

    public boolean isEadNotAvailable() {
        return "ead_not_avail".equals(estimatedArrivalDate);
    }

    /**
     * Returns null for zero or negative charges so callers can leave the line out; a charge of 7.5
     * formats as "7.50".
     */
    public String getFormattedOversizedCharge() {
        return oversizedShippingCharge > 0d ? priceFormat.format(oversizedShippingCharge) : null;
    }

    /**
     * Sources are tried in order: parsed dates, then the raw earliest and latest strings, then the
     * single estimate, and finally the unavailable text. A range whose ends are equal, or a parsed
     * earliest date with no latest, is shown as a single day.
     */
    public String getArrivalDisplayText() {
        Resources resources = REIApplication.getInstance().getResources();
        if (earliestEad != null) {
            if (earliestEad.equals(latestEad) || latestEad == null) {
                return resources.getString(R.string.ead_arrival_on,
                        displayDateFormat.format(earliestEad));
            } else {
                return resources.getString(R.string.ead_range,
                        displayDateFormat.format(earliestEad),
                        displayDateFormat.format(latestEad));
            }
        } else if (StringUtils.isNotEmpty(earliestEstimatedArrivalDate)
                && StringUtils.isNotEmpty(latestEstimatedArrivalDate)) {
            if (earliestEstimatedArrivalDate.equals(latestEstimatedArrivalDate)
                    || latestEstimatedArrivalDate == null) {
                return resources.getString(R.string.ead_arrival_on, earliestEstimatedArrivalDate);
            } else {
                return resources.getString(R.string.ead_range,
                        earliestEstimatedArrivalDate, latestEstimatedArrivalDate);
            }
        } else if (StringUtils.isNotEmpty(estimatedArrivalDate)) {
            return resources.getString(R.string.ead_arrival_on, estimatedArrivalDate);
        }

        return resources.getString(R.string.ead_unavailable);
    }
    /**
     * Only the non-member cost is checked; "FREE", "0" and "0.00" count as free, while a value
     * such as "0.0" does not.
     */
    public boolean isFreeShipping() {
        String shippingPrice = nonMemberShippingCost;
        return shippingPrice.equalsIgnoreCase("free") || shippingPrice.equalsIgnoreCase("0")
                || shippingPrice.equalsIgnoreCase("0.00");
    }
    
    /**
     * Wraps the options' JSON, in list order, in a JSONArray under the single key
     * selectedShippingOptions; an empty list gives an empty array.
     */
    public static Map toSelectedOptionsMap(List<ShippingOption> selectedOptions)
            throws JSONException {
        Map selectedOptionsMap = new HashMap();
        JSONArray selectedOptionsJsonArray = new JSONArray();
        for (ShippingOption shippingOption : selectedOptions) {
            selectedOptionsJsonArray.put(shippingOption.toJson());
        }

        selectedOptionsMap.put("selectedShippingOptions", selectedOptionsJsonArray);

        return selectedOptionsMap;
    }

    /**
     * The earliest and latest arrival strings and the parsed dates are not written, so this JSON
     * carries only the single estimate.
     */
    private JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("shipMethodId", shipMethodId);
        json.put("shipMethodDescription", shipMethodDescription);
        json.put("estimatedArrivalDate", estimatedArrivalDate);
        json.put("cutoffDate", cutoffDate);
        json.put("memberShippingCost", memberShippingCost);
        json.put("nonMemberShippingCost", nonMemberShippingCost);
        json.put("shippingCategory", shippingCategory);
        json.put("oversizedShippingCharge", oversizedShippingCharge);
        return json;
    }
    
    /**
     * MERCHANDISE sorts before every other category; otherwise descriptions compare
     * alphabetically, with a null description placed after a non-null one. Example: two
     * non-merchandise options "Ground" and "Express" give a positive result, so Express comes
     * first.
     */
    public int compareShippingPriority(ShippingOption anotherInstance) {
        if (shippingCategory.equals(ShippingCategory.MERCHANDISE)) { // Merch takes priority 
            return anotherInstance.shippingCategory.equals(ShippingCategory.MERCHANDISE) ? 0 : -1;
        } else if (anotherInstance.shippingCategory.equals(ShippingCategory.MERCHANDISE)) {
            return 1;
        }
    
        // If both non-Merch shipping or no Merch shipping, order alphabetically
        if (shipMethodDescription == null) {
            return 1;
        } else if (anotherInstance.shipMethodDescription == null) {
            return -1;
        }
        
        return shipMethodDescription.compareTo(anotherInstance.shipMethodDescription);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(shipMethodId);
        parcel.writeString(shipMethodDescription);
        parcel.writeString(estimatedArrivalDate);
        parcel.writeString(earliestEstimatedArrivalDate);
        parcel.writeString(latestEstimatedArrivalDate);
        // -1 stands for a null date and is mapped back to null when reading.
        parcel.writeLong(earliestEad != null ? earliestEad.getTime() : -1);
        parcel.writeLong(latestEad != null ? latestEad.getTime() : -1);
        parcel.writeString(cutoffDate);
        parcel.writeString(memberShippingCost);
        parcel.writeString(nonMemberShippingCost);
        // The category travels as its ordinal, so the reading side must see the same constant
        // order in ShippingCategory.
        parcel.writeInt(shippingCategory == null ? -1 : shippingCategory.ordinal());
        parcel.writeDouble(oversizedShippingCharge);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding a field means changing
     * both methods together.
     */
    ShippingOption(Parcel parcel) {
        shipMethodId = parcel.readInt();
        shipMethodDescription = parcel.readString();
        estimatedArrivalDate = parcel.readString();
        earliestEstimatedArrivalDate = parcel.readString();
        latestEstimatedArrivalDate = parcel.readString();
        long readEarliestEad = parcel.readLong();
        earliestEad = readEarliestEad == -1 ? null : new Date(readEarliestEad);
        long readLatestEad = parcel.readLong();
        latestEad = readLatestEad == -1 ? null : new Date(readLatestEad);
        cutoffDate = parcel.readString();
        memberShippingCost = parcel.readString();
        nonMemberShippingCost = parcel.readString();
        int shippingCategoryIndex = parcel.readInt();
        shippingCategory = shippingCategoryIndex == -1 ? null :
                ShippingCategory.values()[shippingCategoryIndex];
        oversizedShippingCharge = parcel.readDouble();
    }

    /**
     * Android looks up this static field by name to recreate instances from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new ShippingOptionCreator();
}
