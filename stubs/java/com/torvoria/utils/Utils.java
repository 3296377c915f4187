// Stand-in for the recommendations SDK's Utils: only the members the app calls.
package com.torvoria.utils;

import java.util.List;

public class Utils {

    public static <T> void addIfNonNull(List<T> list, T value) {
        if (value != null) {
            list.add(value);
        }
    }
}
