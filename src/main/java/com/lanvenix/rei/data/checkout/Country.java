/*
 * Represents a country with a display name, a code and an optional list of states or provinces,
 * loaded from JSON or from a Parcel. The United States and Canada checks compare codes
 * case-insensitively. Equality and hashing use only code and name, so two countries with different
 * province lists still compare equal.
 */
package com.lanvenix.rei.data.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Country
	implements Parcelable {

	private String name;
	private String code;
	private List<StateProvince> stateProvinces = new ArrayList<StateProvince>();

	/** Needed for Parcelable interface */
	public static final Creator<Country> CREATOR = new CountryCreator();

	/**
	 * equalsIgnoreCase returns false for null, so a null code is simply not treated as the United
	 * States.
	 */
	public static boolean isUnitedStatesCode(String countryCode) {
		return "US".equalsIgnoreCase(countryCode);
	}

 	public Country(JSONObject json)
 		throws JSONException {
 		name = json.getString("name");
		code = json.getString("code");

		// A missing or null stateProvinces entry leaves the list empty.
		if (!json.isNull("stateProvinces")) {
			JSONArray array = json.getJSONArray("stateProvinces");

			StateProvince stateProvince;
			for (int i = 0; i < array.length(); i++) {
				stateProvince = new StateProvince(array.getJSONObject(i));
				stateProvinces.add(stateProvince);
			}
		}
 	}

 	protected Country(Parcel in) {
		name = in.readString();
		code = in.readString();

		// readList appends into the list created at field initialisation, which is why no new list
		// is made here.
		in.readList(stateProvinces, StateProvince.class.getClassLoader());
 	}

 	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

 	public List<StateProvince> getStateProvinces() {
		return stateProvinces;
	}

 	public boolean isUnitedStates() {
		return isUnitedStatesCode(code);
	}

 	public boolean isCanada() {
		return isCanadaCode(code);
	}

 	public boolean hasStateProvinces() {
		return stateProvinces != null && !stateProvinces.isEmpty();
	}

	/**
	 * Returns the name, so the object shows as its name wherever it is rendered through toString.
	 */
	@Override
	public String toString() {
		return getName();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((code == null) ? 0 : code.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Country other = (Country) obj;
		if (code == null) {
			if (other.code != null) {
				return false;
			}
		} else if (!code.equals(other.code)) {
			return false;
		}
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!name.equals(other.name)) {
			return false;
		}
		return true;
	}

	public static boolean isCanadaCode(String code) {
		return "CA".equalsIgnoreCase(code);
	}

 	// ////////////////////////////////
	// Parcelable methods
	// ////////////////////////////////

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(code);
		// Matches the readList call in the Parcel constructor; name and code come first on both
		// sides.
		dest.writeList(stateProvinces);
	}
}
