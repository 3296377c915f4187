package com.lanvenix.rei.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A country the address forms offer, with its states or provinces, as the country list service
 * sends it: {"name": "United States", "code": "US", "stateProvinces": [{"name", "code"}, ...]}.
 * Shown in spinners by its name.
 */
public class Country implements Parcelable {

    private static final String CODE_UNITED_STATES = "US";
    private static final String CODE_CANADA = "CA";

    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) {
            return new Country(in);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };

    private final String name;
    private final String code;
    private final List<StateProvince> stateProvinces = new ArrayList<>();

    /** Case-insensitive; a null code is not the United States. */
    public static boolean isUnitedStates(String countryCode) {
        return CODE_UNITED_STATES.equalsIgnoreCase(countryCode);
    }

    /** Case-insensitive; a null code is not Canada. */
    public static boolean isCanada(String countryCode) {
        return CODE_CANADA.equalsIgnoreCase(countryCode);
    }

    /** name and code are required; the state list may be missing or null. */
    public Country(JSONObject json) throws JSONException {
        name = json.getString("name");
        code = json.getString("code");
        JSONArray array = json.optJSONArray("stateProvinces");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                stateProvinces.add(new StateProvince(array.getJSONObject(i)));
            }
        }
    }

    public Country(String name, String code, List<StateProvince> stateProvinces) {
        this.name = name;
        this.code = code;
        if (stateProvinces != null) {
            this.stateProvinces.addAll(stateProvinces);
        }
    }

    protected Country(Parcel in) {
        name = in.readString();
        code = in.readString();
        in.readTypedList(stateProvinces, StateProvince.CREATOR);
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public List<StateProvince> getStateProvinceList() {
        return stateProvinces;
    }

    public boolean hasStatesOrProvinces() {
        return !stateProvinces.isEmpty();
    }

    public boolean isUnitedStates() {
        return isUnitedStates(code);
    }

    public boolean isCanada() {
        return isCanada(code);
    }

    @Override
    public String toString() {
        return name;
    }

    /** Two countries are the same when code and name match; the state lists are not compared. */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Country)) {
            return false;
        }
        Country that = (Country) other;
        return (code == null ? that.code == null : code.equals(that.code))
            && (name == null ? that.name == null : name.equals(that.name));
    }

    @Override
    public int hashCode() {
        return 31 * (code == null ? 0 : code.hashCode()) + (name == null ? 0 : name.hashCode());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
        dest.writeTypedList(stateProvinces);
    }
}
