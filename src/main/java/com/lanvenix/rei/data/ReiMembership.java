/*
 * Holds one member's number, names, dividend balance and membership type as an immutable value,
 * and caches it on the device. Instances come from service JSON, from explicit values, or from a
 * Parcel, and merge and copyWith return new instances instead of changing one. save writes a JSON
 * form, encrypted with JsonEncryptor, into the private "memberCache" preferences, and load
 * reverses that. save, load and clear all lock on the class. The stored JSON carries only the
 * number and names, so a loaded membership has a null dividend balance and a null membership type.
 */
package com.lanvenix.rei.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.crittercism.app.Crittercism;
import com.lanvenix.rei.R;
import com.lanvenix.rei.REIApplication;
import com.lanvenix.rei.fragment.account.MembershipType;
import com.lanvenix.rei.util.JsonEncryptor;
import com.lanvenix.uberutils.persistence.PreferenceWriter;

import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonStrings;
import unnamed.StringUtils;

public class ReiMembership implements Parcelable {

    /**
     * Android looks this field up by name when unparceling, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator CREATOR = new ReiMembershipCreator();

    private final String memberNumber;
    private final String firstName;
    private final String lastName;
    /**
     * Boxed so that null can mean no balance was sent; getDividendDisplay treats null and negative
     * values as unavailable.
     */
    private final Double dividendBalance;
    private final MembershipType membershipType;

    public ReiMembership(JSONObject info) {
        this(info, null, null);
    }
    
    // Falls back to the given names when the JSON lacks name information.
    public ReiMembership(JSONObject info, String sessionFirstName, String sessionLastName) {
        
        this.memberNumber = JsonStrings.optString(info, "memberNumber");
        // has() tells an absent key, which gives null, from a present one; a present value that is
        // not a number becomes 0 through optDouble's fallback.
        this.dividendBalance = info.has("dividendBalance") ? info.optDouble("dividendBalance", 0) : null;
        String apiFirst = JsonStrings.optString(info,"firstName");
        String apiLast  = JsonStrings.optString(info,"lastName");
        // Names from JSON are kept as sent, without the re-casing the five-argument constructor
        // applies; a session name is used only when StringUtils reports the JSON name empty.
        this.firstName  = !StringUtils.isEmpty(apiFirst) ? apiFirst : sessionFirstName;
        this.lastName   = !StringUtils.isEmpty(apiLast) ? apiLast : sessionLastName;
        
        // The JSON form carries no membership type, so this constructor always leaves it null.
        this.membershipType = null;
    }

    public ReiMembership(String firstName, String lastName, String memberNumber, Double dividendBalance, MembershipType membershipType) {
        this.memberNumber = memberNumber;
        // make sure names start with upper case, but the rest are lowercase
        this.firstName = StringUtils.isNotEmpty(firstName)
                ? Character.toUpperCase(firstName.charAt(0)) + firstName.substring(1).toLowerCase(Locale.US) : firstName;
        // Example: "mcDONALD" becomes "Mcdonald", so inner capitals are lost; Locale.US keeps the
        // lowercasing the same whatever the device locale.
        this.lastName = StringUtils.isNotEmpty(lastName)
                ? Character.toUpperCase(lastName.charAt(0)) + lastName.substring(1).toLowerCase(Locale.US) : lastName;
        this.dividendBalance = dividendBalance;
        this.membershipType = membershipType;
    }

    public ReiMembership(String firstName, String lastName, String memberNumber) {
        this(firstName, lastName, memberNumber, null, null);
    }

    public boolean hasMemberNumber() {
        return StringUtils.isNotEmpty(memberNumber);
    }

    public String getMemberNumber() {
        return this.memberNumber;
    }

    public Double getDividendBalance() {
        return this.dividendBalance;
    }

    /**
     * @return The display-ready REI dividend balance for this member, e.g. "$18.50"
     */
    public String getDividendDisplay() {
        // Null and negative balances both show the unavailable text from the string resources,
        // while a zero balance is formatted as "$0.00".
        if (this.dividendBalance == null || this.dividendBalance < 0) {
            return REIApplication.getInstance().getString(R.string.dividendUnavailableText);
        } else {
            return NumberFormat.getCurrencyInstance(Locale.US).format(dividendBalance);
        }
    }

    public String getFirstName() {
        return this.firstName;
    }

    public String getLastName() {
        return this.lastName;
    }

    public MembershipType getMembershipType() {
        return this.membershipType;
    }

    /**
     * There are three cases. A null newer value keeps only the older names and number, dropping
     * the balance and type. A different, non-null older number returns the newer instance itself.
     * Otherwise, including when the older number is null, each non-null newer field replaces the
     * older one. Numbers are compared here with equals, not memberNumbersEqual, so "0123" and
     * "123" count as different members.
     */
    public ReiMembership merge(ReiMembership newerMember) {
        ReiMembership mergedMember;

        if (newerMember == null) {
            // newer is null, so just pick older
            mergedMember = new ReiMembership(this.firstName, this.lastName, this.memberNumber);
        } else if (this.memberNumber != null && !this.memberNumber.equals(newerMember.memberNumber)) {
            // not same member, use newer
            mergedMember = newerMember;
        } else {
            // same member, start with older then replace components in newer
            String firstName = this.firstName;
            String lastName = this.lastName;
            String memberNumber = this.memberNumber;
            MembershipType membershipType = this.membershipType;

            if (newerMember.firstName != null) {
                firstName = newerMember.firstName;
            }

            if (newerMember.lastName != null) {
                lastName = newerMember.lastName;
            }

            if (newerMember.memberNumber != null) {
                memberNumber = newerMember.memberNumber;
            }

            // dividendBalance here can be null, which means we can't distinguish
            // between unavailable and not set
            Double dividendBalance = newerMember.dividendBalance;

            if (newerMember.membershipType != null) {
                membershipType = newerMember.membershipType;
            }

            // Building through the five-argument constructor re-cases the merged names, so "SMITH"
            // becomes "Smith".
            mergedMember = new ReiMembership(firstName, lastName, memberNumber, dividendBalance, membershipType);
        }

        return mergedMember;
    }

    /**
     * Unlike merge, empty strings as well as nulls fall back to this instance's values, so
     * copyWith cannot clear a field. The result is re-cased through the five-argument constructor.
     */
    public ReiMembership copyWith(String firstName, String lastName, String memberNumber, Double dividendBalance,
        MembershipType membershipType) {
        String mergedFirstName = StringUtils.isNotEmpty(firstName) ? firstName : this.firstName;
        String mergedLastName = StringUtils.isNotEmpty(lastName) ? lastName : this.lastName;
        String mergedMemberNumber = StringUtils.isNotEmpty(memberNumber) ? memberNumber : this.memberNumber;
        Double mergedDividendBalance = dividendBalance != null ? dividendBalance : this.dividendBalance;
        MembershipType mergedMembershipType = membershipType != null ? membershipType : this.membershipType;
        return new ReiMembership(mergedFirstName, mergedLastName, mergedMemberNumber, mergedDividendBalance, mergedMembershipType);
    }

    public boolean matchesMemberNumber(String memberNumber) {
        return memberNumbersEqual(this.memberNumber, memberNumber);
    }

    /**
     * Compare two member numbers in their numeric form, so that forms such as leading zeros don't matter.
     */
    public static boolean memberNumbersEqual(String membershipA, String membershipB) {
        boolean equal = false;

        // An empty number on either side never matches, even against another empty one.
        if (!StringUtils.isEmpty(membershipA) && !StringUtils.isEmpty(membershipB)) {
            try {
                long a = Long.parseLong(membershipA);
                long b = Long.parseLong(membershipB);

                // Example: "000123" and "123" both parse to 123 and match. Letters, or a value
                // beyond long range, throw and leave the result false.
                equal = a == b;
            } catch (NumberFormatException e) {
                // not numeric, so treat them as not equal
            }
        }

        return equal;
    }

    /**
     * Clears every key in the cache file before writing, so the file holds only the latest member.
     * Any exception is logged as handled and not rethrown, so callers cannot tell that a save
     * failed.
     */
    public static synchronized void save(ReiMembership reiMember) {

        SharedPreferences.Editor editor = getPreferences().edit();
        try {
            editor.clear();

            editor.putString("MEMBER_INFO_JSON", JsonEncryptor.encrypt("ENCRYPTION_KEY_PLACEHOLDER", reiMember.toJson()));

            PreferenceWriter.save(editor);
        } catch (Exception e) {
            // log the failure and carry on
            Crittercism.logHandledException(e);
        }
    }

    /**
     * Returns null when nothing is cached. An entry that fails to decrypt or parse is logged and
     * wiped, so later loads return null instead of failing again. The call to clear from inside
     * this method works because the class lock is reentrant.
     */
    public static synchronized ReiMembership load() {

        ReiMembership reiMembership = null;
        SharedPreferences prefs = getPreferences();

        String memberInfoEncrypted = prefs.getString("MEMBER_INFO_JSON", null);
        if (!StringUtils.isEmpty(memberInfoEncrypted)) {
            try {
                JSONObject reiMemberJson = new JSONObject(JsonEncryptor.decrypt("ENCRYPTION_KEY_PLACEHOLDER", memberInfoEncrypted));
                reiMembership = new ReiMembership(reiMemberJson);
            } catch (Exception e) {
                Crittercism.logHandledException(e);
                // if can't read, clear it out
                clear();
            }
        }

        return reiMembership;
    }

    public static synchronized void clear() {
        SharedPreferences.Editor editor = getPreferences().edit();

        editor.clear();
        PreferenceWriter.save(editor);
    }

    /**
     * All three static methods share this single private preferences file.
     */
    private static SharedPreferences getPreferences() {
        return REIApplication.getInstance().getSharedPreferences("memberCache", Context.MODE_PRIVATE);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written in this order: first name, last name, number, balance, then the
        // type ordinal. The Parcel constructor must read them in the same order.
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.memberNumber);
        dest.writeValue(this.dividendBalance);
        // The type travels as its ordinal, with -1 for null. If the MembershipType constants are
        // reordered between write and read, the value read back changes.
        dest.writeInt(this.membershipType != null ? this.membershipType.ordinal() : -1);
    }

    ReiMembership(Parcel in) {
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.memberNumber = in.readString();
        // readValue restores the boxed Double, or null, that writeValue stored.
        this.dividendBalance = (Double) in.readValue(null);
        int tmpMembershipType = in.readInt();
        this.membershipType = tmpMembershipType != -1 ? MembershipType.values()[tmpMembershipType] : null;
    }

    /**
     * Balance and membership type are not written, so they do not survive a save and load.
     */
    private String toJson() throws JSONException {
        JSONObject reiMemberJson = new JSONObject();

        reiMemberJson.put("memberNumber", this.memberNumber);
        reiMemberJson.put("firstName", this.firstName);
        reiMemberJson.put("lastName", this.lastName);

        return reiMemberJson.toString();
    }
}
