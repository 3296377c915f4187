/*
 * A state or province entry with a name, a code and a military flag, read from JSON or from a
 * Parcel. equals and hashCode both cover all three fields, and toString returns the name.
 */
package com.lanvenix.rei.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class StateProvince implements Parcelable {
    public static final Creator<StateProvince> CREATOR = new Creator<StateProvince>() {
        @Override
        public StateProvince createFromParcel(Parcel in) {
            return new StateProvince(in);
        }

        @Override
        public StateProvince[] newArray(int size) {
            return new StateProvince[size];
        }
    };

    private String name;
    private String code;
    private boolean isMilitary;

    /**
     * getString throws JSONException when "name" or "code" is missing. "isMilitary" defaults to
     * false when absent.
     */
    public StateProvince(JSONObject json) throws JSONException {
        this.name = json.getString("name");
        this.code = json.getString("code");
        this.isMilitary = json.optBoolean("isMilitary", false);
    }

    /**
     * Two entries are equal only when code, military flag and name all match. A null code or name
     * equals only another null.
     */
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

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((code == null) ? 0 : code.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false, keeping this
        // consistent with the boolean check in equals.
        result = prime * result + (isMilitary ? 1231 : 1237);
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    public boolean isMilitary() {
        return isMilitary;
    }

    @Override
    public String toString() {
        return getName();
    }


    public StateProvince(String name, String code, boolean isMilitary) {
        this.name = name;
        this.code = code;
        this.isMilitary = isMilitary;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
        // The flag is written as a one-element array. The Parcel constructor must read it into an
        // array of exactly that length.
        dest.writeBooleanArray(new boolean[]{this.isMilitary});
    }

    protected StateProvince(Parcel in) {
        this.name = in.readString();
        this.code = in.readString();
        // The array only supplies the length of one for readBooleanArray. Its initial value is
        // overwritten.
        boolean[] tmpIsMilitary = new boolean[]{this.isMilitary};
        in.readBooleanArray(tmpIsMilitary);
        this.isMilitary = tmpIsMilitary[0];
    }
}
