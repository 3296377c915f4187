/*
 * Holds the result of an address check: the address the user typed, an optional corrected address,
 * three flags, and the set of field names to highlight. The JSON constructor reads all of these.
 * getScrubbedAddressString and getUserEnteredAddressString render either address as multi-line
 * styled text, marking the fields in the highlight set with error colors taken from the app
 * resources. The class travels between components as a Parcelable whose read order mirrors its
 * write order.
 */
package com.lanvenix.rei.model.checkout;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import org.apache.commons.lang3.StringUtils;

public class AddressScrubResult implements Parcelable {

    private OrderAddress userEnteredAddress;
    private OrderAddress scrubbedAddress;
    private boolean isUnknownAddress;
    private boolean silentUpdate;
    private boolean isUserReviewNeeded;
    /**
     * Field names such as "addressLine1" or "zipCode"; getAddressSpannable highlights a part only
     * when its exact name is in this set.
     */
    private Set<String> highlightedFields;

    private interface Json {
        String USER_ENTERED_ADDRESS = "userEnteredAddress";
        String SCRUBBED_ADDRESS = "scrubbedAddress";
        String HIGHLIGHT_FIELDS_LIST = "highLightFieldsList";
        String UNKNOWN_ADDRESS = "unknownAddress";
        String SILENT_UPDATE = "silentUpdate";
        String USER_REVIEW_NEEDED = "userReviewNeeded";
    }

    public AddressScrubResult(JSONObject jsonObject) {
        // optJSONObject yields null when the key is absent or is not an object, so the
        // OrderAddress is then built from null.
        userEnteredAddress = new OrderAddress(jsonObject.optJSONObject(Json.USER_ENTERED_ADDRESS));
        JSONObject jsonScrubbedAddress = jsonObject.optJSONObject(Json.SCRUBBED_ADDRESS);
        // The scrubbed address is optional and stays null when absent. When present, it copies the
        // address type of the user-entered address so that both describe the same kind of address.
        if (jsonScrubbedAddress != null) {

            scrubbedAddress = new OrderAddress(jsonScrubbedAddress);
            scrubbedAddress.setAddressType(userEnteredAddress.getAddressType());
        }
        // All three flags default to false when the key is absent or is not a boolean.
        isUnknownAddress = jsonObject.optBoolean(Json.UNKNOWN_ADDRESS, false);
        silentUpdate = jsonObject.optBoolean(Json.SILENT_UPDATE, false);
        isUserReviewNeeded = jsonObject.optBoolean(Json.USER_REVIEW_NEEDED, false);
        JSONArray jsonHighlight = jsonObject.optJSONArray(Json.HIGHLIGHT_FIELDS_LIST);
        // Always created, even when the response has no highlight list, so later lookups with
        // contains need no null check.
        highlightedFields = new HashSet<>();
        if (jsonHighlight != null) {
            for (int index = 0; index < jsonHighlight.length(); index++) {
	            highlightedFields.add(jsonHighlight.optString(index));
            }
        }
    }

    /**
     * Appends value; when isError is set, it also colors just the newly appended range with the
     * error foreground and background colors taken from the application's resources.
     */
    private static void addStringToScrubbedSpannable(SpannableStringBuilder builder,  String value, boolean isError) {
        if (isError) {
            Context context = ReiApplication.getInstance();
            Resources resource = context.getResources();
            int errorColor = resource.getColor(R.color.error);
            int backgroundColor = resource.getColor(R.color.error_background);
            // start and end bracket only the appended text. EXCLUSIVE_EXCLUSIVE keeps the spans
            // from growing over text appended later, such as the separators.
            int start = builder.length();
            builder.append(value);
            int end = builder.length();
            builder.setSpan(new ForegroundColorSpan(errorColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new BackgroundColorSpan(backgroundColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            builder.append(value);
        }
    }

    /**
     * Builds lines in the form "line1\nline2\nline3\nCity, ST ZIP\nCountry", skipping empty
     * optional parts. For example, line1 "1 Main St", city "Seattle", state "WA", zip "98101" and
     * no country give "1 Main St\nSeattle, WA 98101".
     */
    private static Spannable getAddressSpannable(OrderAddress address, Set<String> highlightedFields) {
        SpannableStringBuilder addressString = new SpannableStringBuilder();
        // The first address line is appended without an emptiness check, unlike every later part,
        // and is always followed by a line break.
        addStringToScrubbedSpannable(addressString, address.getAddressLine1(), highlightedFields.contains("addressLine1"));
        addressString.append("\n");

        String addressLine2 = address.getAddressLine2();

        if (StringUtils.isNotEmpty(addressLine2)) {
            addStringToScrubbedSpannable( addressString,  addressLine2, highlightedFields.contains("addressLine2"));
            addressString.append("\n");

        }

        String addressLine3 = address.getAddressLine3();
        if (StringUtils.isNotEmpty(addressLine3)) {
            addStringToScrubbedSpannable( addressString,  addressLine3, highlightedFields.contains("addressLine3"));
            addressString.append("\n");

        }

        String city = address.getCity();
        if (StringUtils.isNotEmpty(city)) {
            addStringToScrubbedSpannable(addressString, city, highlightedFields.contains("city"));
            // The comma is tied to the city, so an address with no city starts its last line
            // directly with the state code.
            addressString.append(", ");

        }

        String stateCode = address.getStateCode();
        if (StringUtils.isNotEmpty(stateCode)) {
            addStringToScrubbedSpannable(addressString, stateCode, highlightedFields.contains("stateCode"));
            addressString.append(" ");
        }

        String zipCode = address.getZipCode();
        if (StringUtils.isNotEmpty(zipCode)) {
            addStringToScrubbedSpannable(addressString, zipCode, highlightedFields.contains("zipCode"));
        }

        String countryName = address.getCountryName();
        if (StringUtils.isNotEmpty(countryName)) {
            // The line break is written before the country, and only when a country is present, so
            // an address without a country has no trailing newline after the zip code.
            addressString.append("\n");
            addStringToScrubbedSpannable(addressString, countryName, highlightedFields.contains("countryName"));
        }

        return addressString;
    }

    private Set<String> getHighlightFieldSet() {
        return highlightedFields;
    }

    public OrderAddress getScrubbedAddress() {
        return scrubbedAddress;
    }

    public Spannable getScrubbedAddressString() {
        Set<String> highlightFields = getHighlightFieldSet();
        // Uses the scrubbed address, so it depends on the response having included one.
        return getAddressSpannable(scrubbedAddress, highlightFields);
    }

    public OrderAddress getUserEnteredAddress() {
        return userEnteredAddress;
    }

    public Spannable getUserEnteredAddressString() {

        // Passes an empty set, so the user-entered address is rendered with no highlighting.
        return getAddressSpannable(userEnteredAddress, new HashSet<String>());
    }

    public boolean isSilentUpdate() {
        return silentUpdate;
    }

    public boolean isUnknownAddress() {
        return isUnknownAddress;
    }

    public boolean isUserReviewNeeded() {
        return isUserReviewNeeded;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.userEnteredAddress, 0);
        dest.writeParcelable(this.scrubbedAddress, 0);
        // The set is copied into an array and then into a list, because writeStringList takes a
        // List; the Parcel constructor rebuilds a HashSet from that list, so iteration order is
        // not preserved.
        String[] strings = new String[highlightedFields.size()];
        highlightedFields.toArray(strings);
        dest.writeStringList(Arrays.asList(strings));
        // Booleans are written as single bytes, 1 or 0, and read back as "not zero".
        dest.writeByte((byte) (this.isUnknownAddress ? 1 : 0));
        dest.writeByte((byte) (this.silentUpdate ? 1 : 0));
        dest.writeByte((byte) (this.isUserReviewNeeded ? 1 : 0));
    }

    protected AddressScrubResult(Parcel in) {
        this.userEnteredAddress = in.readParcelable(OrderAddress.class.getClassLoader());
        this.scrubbedAddress = in.readParcelable(OrderAddress.class.getClassLoader());
        List<String> strings =  new ArrayList<>();
        in.readStringList(strings);
        highlightedFields = new HashSet<>(strings);
        this.isUnknownAddress = in.readByte() != 0;
        this.silentUpdate = in.readByte() != 0;
        this.isUserReviewNeeded = in.readByte() != 0;
    }

    /**
     * Android uses this to recreate results from a Parcel through the protected Parcel
     * constructor.
     */
    public static final Creator<AddressScrubResult> CREATOR = new Creator<AddressScrubResult>() {
        @Override
        public AddressScrubResult createFromParcel(Parcel source) {
            return new AddressScrubResult(source);
        }

        @Override
        public AddressScrubResult[] newArray(int size) {
            return new AddressScrubResult[size];
        }
    };
}
