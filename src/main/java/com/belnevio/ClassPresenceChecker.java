package com.belnevio;

import app.net.client.StringDecoder;

public class ClassPresenceChecker {

    public static int one = 1;
    public static int checkState;
    public static int two = 2;
    public static int thirtyOne = 31;

    public static int two() {
        return 2;
    }

    public static int one() {
        return 1;
    }

    public static int fifteen() {
        return 15;
    }

    public static boolean isClassPresent() {
        boolean present = false;
        try {
            Class.forName(StringDecoder.decodeKeyed("", (char) 182, (char) 236, (char) 3));
            present = true;
        } catch (Exception e) {
            // class cannot be loaded
        }
        return present;
    }


}
