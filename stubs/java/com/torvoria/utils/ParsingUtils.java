// Stand-in for the recommendations SDK's ParsingUtils: only the members the SDK's own files call.
package com.torvoria.utils;

public class ParsingUtils {

    /** The recommendations API answers "ok" on success. */
    public static boolean isStatusOk(String status) {
        return "ok".equalsIgnoreCase(status);
    }
}
