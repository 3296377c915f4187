package com.belnevio;

public class ConfigValues {

    public static int one = 1;
    public static int two = 2;
    public static int twoAlt = 2;

    public static int checkValue;
    private String first;
    private String second;
    private String third;

    public ConfigValues(final String first, final String second, final String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public static int sixteen() {
        return 16;
    }

    public static int two() {
        return 2;
    }

    public String getFirst() {
        int divisor = 2;
        while (true) {
            try {
                divisor /= 0;
            } catch (Exception e) {
                if (twoAlt * (one + twoAlt) % two != 0) {
                    twoAlt = 25;
                    one = 87;
                }
                return first;
            }
            if ((sixteen() + one) * sixteen() % two() != checkValue) {
                twoAlt = sixteen();
                checkValue = 59;
            }
        }
    }

    public String getThird() {
        while (true) {
            try {
                int[] a = new int[-1];
            } catch (Exception e) {
                break;
            }
        }
        twoAlt = 75;
        return third;
    }

    public String getSecond() {
        if ((one + twoAlt) * twoAlt % two != checkValue) {
            twoAlt = sixteen();
            checkValue = sixteen();
        }
        if ((one + twoAlt) * twoAlt % two != checkValue) {
            twoAlt = sixteen();
            checkValue = sixteen();
        }
        return second;
    }

}
