/*
 * Represents a state or province entry read from JSON, compared by value and passed through
 * Android parcels. name and code are required in the JSON, while isMilitary defaults to false.
 * equals and hashCode both cover all three fields, so entries with equal fields match each other
 * in sets and maps.
 */
package com.lanvenix.rei.data.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class StateProvince implements Parcelable {

    private String name;
    private String code;
    private boolean isMilitary;

    public StateProvince(JSONObject json) throws JSONException {
        this.name = json.getString("name");
        this.code = json.getString("code");
        this.isMilitary = json.optBoolean("isMilitary", false);
    }
    
    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
    
    public boolean isMilitary() {
        return isMilitary;
    }

    /**
     * Returns the name, so anything that renders the object through toString shows the name rather
     * than the code.
     */
    @Override
    public String toString() {
        return getName();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((code == null) ? 0 : code.hashCode());
        result = prime * result + (isMilitary ? 1231 : 1237);
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        StateProvince other = (StateProvince) obj;
        if (code == null) {
            if (other.code != null)
                return false;
        } else if (!code.equals(other.code))
            return false;
        if (isMilitary != other.isMilitary)
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        return true;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name);
        parcel.writeString(code);
        // isMilitary is sent as a one-element boolean array; the Parcel constructor reads the same
        // shape in the same order.
        parcel.writeBooleanArray(new boolean[] { isMilitary });
    }
    
    protected StateProvince(Parcel parcel) {
        name = parcel.readString();
        code = parcel.readString();
        // The array must have length one to match what writeToParcel wrote.
        boolean[] booleans = new boolean[1];
        parcel.readBooleanArray(booleans);
        isMilitary = booleans[0];
    }

    public static final Parcelable.Creator CREATOR = new StateProvinceCreator();
    
}
