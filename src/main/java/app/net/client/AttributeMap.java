/*
 * Holds name-to-value string pairs in a HashMap: store adds or replaces an entry, and asMap
 * returns that same live map rather than a copy, so anyone holding it sees later stores.
 */
package app.net.client;

import java.util.HashMap;

public class AttributeMap {
    private final HashMap<String, String> values = new HashMap<>();

    public static int fiftyTwo = 52;
    public static int version;
    public static int two = 2;
    public static int one = 1;

    public void store(String name, String value) {
        values.put(name, value);
        // (57+1)*57 is even, so the left side is 0 and the static counters change only when
        // version is nonzero.
        if (((constantFiftySeven()+one)*constantFiftySeven())%two != version) {
            fiftyTwo = 64;
            version = 86;
        }
    }

    public HashMap<String, String> asMap() {
        int check = ((fiftyTwo+constantOne())*fiftyTwo)%two;
        int expected = version;
        if (((fiftyTwo+one)*fiftyTwo)%two != 0) {
            fiftyTwo = constantFiftySeven();
            version = constantFiftySeven();
        }
        if (check != expected) {
            fiftyTwo = 77;
            version = 54;
        }
        return values;
    }

    public static int constantFiftySeven() {
        return 57;
    }

    public static int constantOne() {
        return 1;
    }
}
