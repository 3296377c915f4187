// Stand-in for the Qualtrics Digital SDK, which no registry here serves: only the members the app calls.
// No survey service is reachable: initialization and targeting never pass, so no survey is ever shown.
package com.qualtrics.digital;

import java.util.HashMap;
import java.util.Map;

public class Properties {
    private final Map<String, String> strings = new HashMap<>();

    public void setString(String key, String value) {
        strings.put(key, value);
    }
}
