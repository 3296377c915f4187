/*
 * Wraps an address-verification response: the address the user entered, an optional corrected
 * (scrubbed) address, three outcome flags, and a set of field names marked for attention. The JSON
 * constructor fills these once. getHighlightedText and getPlainText both go through
 * buildAddressText to lay an address out as multi-line styled text, and only fields named in the
 * set are highlighted. Parcel writing and reading keep the same order, with the set carried as a
 * string list.
 */
package com.lanvenix.rei.data.checkout;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

import com.lanvenix.rei.R;
import com.lanvenix.rei.REIApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.StringUtils;

public class AddressScrubResult implements Parcelable {
    /**
     * Holds field keys such as "addressLine1" or "city"; buildAddressText checks membership using
     * these exact strings.
     */
    private Set highlightFields;
    private OrderAddress scrubbedAddress;
    private boolean silentUpdate;
    private boolean unknownAddress;
    private boolean userReviewNeeded;
    private OrderAddress userEnteredAddress;
    public static final Creator CREATOR = new AddressScrubResultCreator();

    public AddressScrubResult(JSONObject json, boolean checkoutAccountAddress) {
        userEnteredAddress = new OrderAddress(json.optJSONObject("userEnteredAddress"), checkoutAccountAddress);
        JSONObject scrubbedJson = json.optJSONObject("scrubbedAddress");
        if (scrubbedJson != null) {
            scrubbedAddress = new OrderAddress(scrubbedJson, checkoutAccountAddress);
            // The scrubbed address takes the entered address's type, so the corrected version
            // keeps it.
            scrubbedAddress.setAddressType(userEnteredAddress.getAddressType());
        }
        // optBoolean yields false for a missing or non-boolean value, so an absent flag reads as
        // false.
        unknownAddress = json.optBoolean("unknownAddress");
        silentUpdate = json.optBoolean("silentUpdate");
        userReviewNeeded = json.optBoolean("userReviewNeeded");
        // A missing array leaves the set empty rather than null, and duplicate names collapse in
        // the set.
        JSONArray highlightFieldsJson = json.optJSONArray("highLightFieldsList");
        highlightFields = new HashSet();
        if (highlightFieldsJson != null) {
            for (int i = 0; i < highlightFieldsJson.length(); i++)
                highlightFields.add(highlightFieldsJson.optString(i));

        }
    }

    public int describeContents() {
        return 0;
    }

    public boolean isUnknownAddress() {
        return unknownAddress;
    }

    public OrderAddress getUserEnteredAddress() {
        return userEnteredAddress;
    }

    public OrderAddress getScrubbedAddress() {
        return scrubbedAddress;
    }

    public boolean isUserReviewNeeded() {
        return userReviewNeeded;
    }

    public boolean isSilentUpdate() {
        return silentUpdate;
    }

    /**
     * Expects a scrubbed address to be present, since buildAddressText reads from it directly.
     */
    public Spannable getHighlightedText() {
        Set highlightFields = getHighlightFields();
        return buildAddressText(scrubbedAddress, highlightFields);
    }

    /**
     * Lays out line1 and a newline, then line2 and line3 each followed by a newline, then city
     * with ", ", state with " " and zip on one line, and finally a newline and the country name.
     * Every part except line1 is skipped, together with its separator, when empty. For example, a
     * city C and zip Z with no state give the middle line "C, Z".
     */
    private static Spannable buildAddressText(OrderAddress address, Set highlightFields) {
        SpannableStringBuilder labelBuilder = new SpannableStringBuilder();
        appendField(labelBuilder, address.getAddressLine1(), highlightFields.contains("addressLine1"));
        labelBuilder.append("\n");
        String addressLine2 = address.getAddressLine2();
        if (StringUtils.isNotEmpty(addressLine2)) {
            appendField(labelBuilder, addressLine2, highlightFields.contains("addressLine2"));
            labelBuilder.append("\n");
        }
        String addressLine3 = address.getAddressLine3();
        if (StringUtils.isNotEmpty(addressLine3)) {
            appendField(labelBuilder, addressLine3, highlightFields.contains("addressLine3"));
            labelBuilder.append("\n");
        }
        String city = address.getCity();
        if (StringUtils.isNotEmpty(city)) {
            appendField(labelBuilder, city, highlightFields.contains("city"));
            labelBuilder.append(", ");
        }
        String stateCode = address.getStateCode();
        if (StringUtils.isNotEmpty(stateCode)) {
            appendField(labelBuilder, stateCode, highlightFields.contains("stateCode"));
            labelBuilder.append(" ");
        }
        String zipCode = address.getZipCode();
        if (StringUtils.isNotEmpty(zipCode))
            appendField(labelBuilder, zipCode, highlightFields.contains("zipCode"));
        // The value shown is the country name, and it is matched against the "countryName" key.
        String countryCode = address.getCountryName();
        if (StringUtils.isNotEmpty(countryCode)) {
            labelBuilder.append("\n");
            appendField(labelBuilder, countryCode, highlightFields.contains("countryName"));
        }
        return labelBuilder;
    }

    /**
     * Passes an empty set, so nothing in the entered address is highlighted.
     */
    public Spannable getPlainText() {
        return buildAddressText(userEnteredAddress, new HashSet());
    }

    /**
     * The spans cover exactly the range just appended, start to end, so earlier and later text
     * keeps its default styling. The foreground colour comes from the error_text resource, and a
     * yellow background is added on top of it.
     */
    private static void appendField(SpannableStringBuilder strBuilder, String text, boolean highlight) {
        if (highlight) {
            int start = strBuilder.length();
            strBuilder.append(text);
            int end = strBuilder.length();
            int color = REIApplication.getInstance().getResources().getColor(R.color.error_text);
            strBuilder.setSpan(new ForegroundColorSpan(color), start, end, 33);
            strBuilder.setSpan(new BackgroundColorSpan(Color.YELLOW), start, end, 33);
        } else {
            strBuilder.append(text);
        }
    }

    private Set getHighlightFields() {
        return highlightFields;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(userEnteredAddress, 0);
        dest.writeParcelable(scrubbedAddress, 0);
        // The set is copied to an array and then a list because Parcel writes string lists, not
        // sets; the order does not matter, since reading rebuilds a HashSet.
        String arrayToConvert[] = new String[highlightFields.size()];
        highlightFields.toArray(arrayToConvert);
        List highlightFieldsList = Arrays.asList(arrayToConvert);
        dest.writeStringList(highlightFieldsList);
        // Booleans are stored as ints, 1 for true, and read back as true for any non-zero value.
        dest.writeInt(unknownAddress ? 1 : 0);
        dest.writeInt(silentUpdate ? 1 : 0);
        dest.writeInt(userReviewNeeded ? 1 : 0);
    }

    /**
     * Must read in the same order that writeToParcel writes.
     */
    protected AddressScrubResult(Parcel in) {
        userEnteredAddress = (OrderAddress) in.readParcelable(OrderAddress.class.getClassLoader());
        scrubbedAddress = (OrderAddress) in.readParcelable(OrderAddress.class.getClassLoader());
        List<String> highlightFieldsList = new ArrayList();
        in.readStringList(highlightFieldsList);
        highlightFields = new HashSet(highlightFieldsList);
        unknownAddress = in.readInt() != 0;
        silentUpdate = in.readInt() != 0;
        userReviewNeeded = in.readInt() != 0;
    }
}
