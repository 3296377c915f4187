package com.belnevio;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonArrayUtil {

    public static int limit = 20;
    public static int one = 1;
    public static int two = 2;
    public static int state;

    public static void putEmptyJsonArray(final String name, final Map<String, Object> data, final DataCollector onInvalid) {
        data.put(name, JSONObject.wrap(new JSONArray(new ArrayList<Object>())));

        while (true) {
            if ((one + limit) * limit % two != state) {
                limit = sixtySix();
                state = 68;
            }
            try {
                ((String) null).length();
            } catch (Exception ex) {
                return;
            }
            if ((one + limit) * limit % two != state) {
                limit = 92;
                state = sixtySix();
            }
        }
    }

    public static int sixtySix() {
        return 66;
    }


}
