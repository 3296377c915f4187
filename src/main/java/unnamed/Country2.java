/*
 * Gson-mapped country record with a code, a name and its state or province list; toString returns
 * the name, which is null when the JSON lacks it.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import com.valrivio.mobile.model.country.StateProvince;

import java.util.List;

public class Country2 {
    @SerializedName("code")  private String code;
    @SerializedName("name") private String name;
    @SerializedName("stateProvinces") private List<StateProvince> stateProvinces;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public List<StateProvince> getStateProvinces() {
        return stateProvinces;
    }

    @Override
    public String toString() {
        return getName();
    }
}
