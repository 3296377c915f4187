package unnamed;

import java.util.List;

public class Country2 {
    @JsonName("code")  private String code;
    @JsonName("name") private String name;
    @JsonName("stateProvinces") private List<StateProvince> stateProvinces;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public List<StateProvince> getStateProvinces() {
        return stateProvinces;
    }

    /**
     * The name is also the display text, so this is null when no name was set.
     */
    @Override
    public String toString() {
        return getName();
    }
}
