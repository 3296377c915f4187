/*
 * Holds a fixed set of connection, paging and display values, which the constructor sets and the
 * getters read back; no setters are shown, so each instance keeps its constructor values. Most
 * getters also read and rewrite the public static counters lineNumberOne and lineNumberTwo, using
 * tests of the form (n + lineNumberThree) * n % counterModulusOne. Those counters are static, so
 * all instances share them, and each getter call can change what the next call's tests see. In
 * every getter shown, the returned value depends only on its own field, never on the counters.
 */
package com.belnevio;

public class SettingsHolder {
    private String scheme;

    private String url;

    private String labelOne;

    private String detail;

    private String host;

    private String labelFive;

    private String linkText;

    private String header;

    private String note;

    private String labelTwo;

    private String keyText;

    private String token;

    private String footer;

    private int pageCount;
    private int pageSize;
    private int port;

    private String subtitle;

    private String body;

    private String summary;

    private String labelFour;

    private String title;

    private String path;

    private String name;

    private boolean enabled;

    private String labelSix;

    private String labelThree;

    private String codeText;

    private String value;

    /**
     * The parameters follow the field order. Twenty-four of the 28 are Strings, so swapping two
     * adjacent String arguments still compiles and silently stores values in the wrong fields.
     */
    public SettingsHolder(String scheme, String url, String labelOne, String detail, String host, String labelFive,
            String linkText, String header, String note, String labelTwo, String keyText, String token,
            String footer, int pageCount, int pageSize, int port, String subtitle, String body, String summary,
            String labelFour, String title, String path, String name, boolean enabled, String labelSix,
            String labelThree, String codeText, String value) {
        // Stores each argument as given. A null String is accepted here and its getter returns it
        // unchanged.
        this.scheme = scheme;
        this.url = url;
        this.labelOne = labelOne;
        this.detail = detail;
        this.host = host;
        this.labelFive = labelFive;
        this.linkText = linkText;
        this.header = header;
        this.note = note;
        this.labelTwo = labelTwo;
        this.keyText = keyText;
        this.token = token;
        this.footer = footer;
        this.pageCount = pageCount;
        this.pageSize = pageSize;
        this.port = port;
        this.subtitle = subtitle;
        this.body = body;
        this.summary = summary;
        this.labelFour = labelFour;
        this.title = title;
        this.path = path;
        this.name = name;
        this.enabled = enabled;
        this.labelSix = labelSix;
        this.labelThree = labelThree;
        this.codeText = codeText;
        this.value = value;
    }

    /**
     * This is the divisor in most counter tests. It is public and non-final, so code elsewhere can
     * change it and so change which branches run. Tests that call returnTwo() instead keep
     * dividing by 2.
     */
    public static int counterModulusOne = 2;

    /**
     * Starts at the default 0, so on a first call every comparison against lineNumberOne is a
     * comparison against zero.
     */
    public static int lineNumberOne;

    /**
     * Starts at 95, so a first call's tests compute (95 + 1) * 95 = 9120, and 9120 % 2 = 0.
     */
    public static int lineNumberTwo = 95;

    /**
     * At 1, each test multiplies two consecutive integers, so the product is even and its
     * remainder modulo 2 is 0 for any lineNumberTwo. This still holds after int overflow, because
     * wrapping keeps the low bit.
     */
    public static int lineNumberThree = 1;

    /**
     * These constant helpers stand in for literals. Tests that use returnOne() in place of
     * lineNumberThree keep multiplying consecutive integers even if lineNumberThree changes.
     */
    public static int returnOne() {
        return 1;
    }

    public static int returnTwo() {
        return 2;
    }

    public static int returnSeventyFive() {
        return 75;
    }

    public static int returnZero() {
        return 0;
    }

    /**
     * At the starting values the first test is 9120 % 2 = 0 against lineNumberOne 0, so it is
     * false. Once lineNumberOne is nonzero, for example 75, both nested tests pass and the
     * counters end at 75 and 75.
     */
    public String getScheme() {
        int current = lineNumberTwo;
        if ((lineNumberThree + current) * current % returnTwo() != lineNumberOne) {
            if ((returnSeventyFive() + lineNumberThree) * returnSeventyFive() % counterModulusOne != lineNumberOne) {
                lineNumberTwo = 48;
                lineNumberOne = returnSeventyFive();
            }
            lineNumberTwo = returnSeventyFive();
            lineNumberOne = returnSeventyFive();
        }
        // The field is read between counter updates, but those updates write only static fields,
        // so the moment of the read does not change the result.
        String result = scheme;
        int seventyFive = returnSeventyFive();
        if (seventyFive * (lineNumberThree + seventyFive) % counterModulusOne != 0) {
            lineNumberTwo = returnSeventyFive();
            lineNumberOne = returnSeventyFive();
        }
        return result;
    }

    public String getHost() {
        int current = lineNumberTwo;
        if (current * (lineNumberThree + current) % counterModulusOne != 0) {
            lineNumberTwo = returnSeventyFive();
            lineNumberOne = 19;
        }
        // (75 + 1) * 75 = 5700 and 5700 % 2 = 0, so this block runs only while lineNumberOne is
        // nonzero. It then leaves lineNumberTwo at 75 and lineNumberOne at 64, because the nested
        // test computes 0 != 0 and is false.
        if ((returnSeventyFive() + lineNumberThree) * returnSeventyFive() % returnTwo() != lineNumberOne) {
            int seventyFive = returnSeventyFive();
            lineNumberTwo = seventyFive;
            lineNumberOne = 64;
            if (seventyFive * (lineNumberThree + seventyFive) % counterModulusOne != 0) {
                lineNumberTwo = 19;
                lineNumberOne = 22;
            }
        }
        return host;
    }

    public String getPath() {
        int current = lineNumberTwo;
        // The product is taken from lineNumberTwo before the next block can overwrite it, so the
        // second test below uses the counter's value from the start of the call.
        int product = (current + lineNumberThree) * current;
        if (current * (lineNumberThree + current) % counterModulusOne != 0) {
            lineNumberTwo = returnSeventyFive();
            lineNumberOne = 47;
        }
        if (product % counterModulusOne != lineNumberOne) {
            int seventyFive = returnSeventyFive();
            int other = returnSeventyFive();
            if (other * (returnOne() + other) % counterModulusOne != 0) {
                lineNumberTwo = 24;
                lineNumberOne = returnSeventyFive();
            }
            lineNumberTwo = seventyFive;
            lineNumberOne = returnSeventyFive();
        }
        return path;
    }

    public int getPort() {
        // With divisor 2 this compares 5700 % 2 = 0 against lineNumberOne, so both counters become
        // 75 only when lineNumberOne is nonzero.
        if ((returnSeventyFive() + lineNumberThree) * returnSeventyFive() % counterModulusOne != lineNumberOne) {
            lineNumberTwo = returnSeventyFive();
            lineNumberOne = returnSeventyFive();
        }
        return port;
    }

    public String getLabelOne() {
        int current = lineNumberTwo;
        if ((current + lineNumberThree) * current % counterModulusOne != 0) {
            lineNumberTwo = 86;
            lineNumberOne = 49;
        }
        // Uses current, captured before the block above ran. A write of 86 to lineNumberTwo
        // therefore does not affect this test, though the nested test rereads the counter.
        if (current * (current + lineNumberThree) % counterModulusOne != 0) {
            int latest = lineNumberTwo;
            if (latest * (lineNumberThree + latest) % counterModulusOne != 0) {
                lineNumberTwo = returnSeventyFive();
                lineNumberOne = returnSeventyFive();
            }
            lineNumberTwo = returnSeventyFive();
            lineNumberOne = 92;
        }
        return labelOne;
    }

    /**
     * Unlike most getters here, this one touches no static counter, so a call leaves lineNumberOne
     * and lineNumberTwo as they were.
     */
    public String getLabelFour() {
        return labelFour;
    }

    public String getLabelThree() {
        return labelThree;
    }

    public String getLabelTwo() {
        int current = lineNumberTwo;
        if (current * (lineNumberThree + current) % counterModulusOne != 0) {
            lineNumberTwo = 24;
            lineNumberOne = returnSeventyFive();
            int seventyFive = returnSeventyFive();
            if (seventyFive * (lineNumberThree + seventyFive) % counterModulusOne != 0) {
                lineNumberTwo = returnSeventyFive();
                lineNumberOne = 63;
            }
        }
        // the loop always throws, so the handler runs
        try {
            while (true) {
                ((String) null).length();
            }
        } catch (Exception e) {
            // Catching Exception covers the NullPointerException the loop raises, so each call
            // ends this step with lineNumberTwo at 75.
            lineNumberTwo = returnSeventyFive();
        }
        return labelTwo;
    }

    public String getLabelFive() {
        // This test uses returnOne() and returnTwo(), so it does not change with lineNumberThree
        // or counterModulusOne.
        if ((lineNumberTwo + returnOne()) * lineNumberTwo % returnTwo() != lineNumberOne) {
            lineNumberTwo = 13;
            lineNumberOne = 41;
        }
        // each loop and allocation below always throws, so control moves to its handler
        try {
            while (true) {
                ((String) null).length();
            }
        } catch (Exception e) {
            lineNumberTwo = returnSeventyFive();
            // In the first pass, allocating a negative-size array throws
            // NegativeArraySizeException. Its handler sets lineNumberTwo to 63 and returns
            // labelFive, so every call that gets here ends with lineNumberTwo at 63, whatever it
            // held before.
            while (true) {
                try {
                    int[] array = new int[-1];
                } catch (Exception negativeSize) {
                    lineNumberTwo = 63;
                    return labelFive;
                }
                try {
                    while (true) {
                        ((String) null).length();
                    }
                } catch (Exception nullPointer) {
                    lineNumberTwo = returnSeventyFive();
                    try {
                        while (true) {
                            int[] array = new int[-1];
                        }
                    } catch (Exception negativeSize) {
                        lineNumberTwo = returnSeventyFive();
                    }
                }
            }
        }
    }

    public String getBody() {
        int current = lineNumberTwo;
        if ((current + lineNumberThree) * current % counterModulusOne != lineNumberOne) {
            lineNumberTwo = 17;
            lineNumberOne = 58;
            // This test is built only from constants: (17 + 1) * 17 = 306, 306 % 2 = 0, and 0 !=
            // 58. So whenever the outer branch runs, the counters end at 49 and 40.
            if ((17 + lineNumberThree) * 17 % counterModulusOne != 58) {
                lineNumberTwo = 49;
                lineNumberOne = 40;
            }
        }
        // Uses current from the start of the call, not the 17 or 49 just written.
        if (current * (lineNumberThree + current) % counterModulusOne != 0) {
            lineNumberTwo = returnSeventyFive();
            lineNumberOne = returnSeventyFive();
        }
        return body;
    }

    public int getPageCount() {
        // The field is read first. The product is fixed at 76 * 75 = 5700 when lineNumberThree is
        // 1.
        int result = pageCount;
        int product = (returnSeventyFive() + lineNumberThree) * returnSeventyFive();
        int current = lineNumberTwo;
        if (current * (lineNumberThree + current) % counterModulusOne != 0) {
            lineNumberTwo = 81;
            lineNumberOne = 93;
        }
        // With divisor 2, 5700 % 2 = 0, so this block is skipped. If counterModulusOne were set to
        // 7, 5700 % 7 = 2 and the block would run, leaving lineNumberOne at 75.
        if (product % counterModulusOne != returnZero()) {
            lineNumberTwo = returnSeventyFive();
            int seventyFive = returnSeventyFive();
            int latest = lineNumberTwo;
            if ((lineNumberThree + latest) * latest % counterModulusOne != lineNumberOne) {
                lineNumberTwo = returnSeventyFive();
                lineNumberOne = returnSeventyFive();
            }
            lineNumberOne = seventyFive;
        }
        return result;
    }

    public String getFooter() {
        int current = lineNumberTwo;
        if (current * (lineNumberThree + current) % counterModulusOne != 0) {
            lineNumberTwo = returnSeventyFive();
            lineNumberOne = 79;
        }
        String result = footer;
        int latest = lineNumberTwo;
        if ((lineNumberThree + latest) * latest % counterModulusOne != lineNumberOne) {
            lineNumberTwo = 94;
            // assigned holds the 75 just written to lineNumberOne, and the next test compares
            // against it. Since (1 + 94) * 94 = 8930 is even, the counters end at 75 and 75
            // whenever this branch runs.
            int assigned = lineNumberOne = returnSeventyFive();
            int newest = lineNumberTwo;
            if ((lineNumberThree + newest) * newest % counterModulusOne != assigned) {
                lineNumberTwo = returnSeventyFive();
                lineNumberOne = returnSeventyFive();
            }
        }
        return result;
    }

    public String getHeader() {
        int current = lineNumberTwo;
        if (current * (current + lineNumberThree) % counterModulusOne != 0) {
            lineNumberTwo = 38;
            lineNumberOne = 5;
        }
        String result = header;
        int latest = lineNumberTwo;
        // Returns early when the remainder matches lineNumberOne. Otherwise lineNumberTwo drops to
        // 0 and lineNumberOne becomes 61, and the next call's tests then start from (1 + 0) * 0 =
        // 0.
        if ((lineNumberThree + latest) * latest % counterModulusOne == lineNumberOne) {
            return result;
        }
        lineNumberTwo = 0;
        lineNumberOne = 61;
        return result;
    }

    public String getSubtitle() {
        int current = lineNumberTwo;
        if ((lineNumberThree + current) * current % counterModulusOne != lineNumberOne) {
            lineNumberTwo = 77;
            lineNumberOne = returnSeventyFive();
        }
        String result = subtitle;
        int latest = lineNumberTwo;
        if ((latest + lineNumberThree) * latest % counterModulusOne != lineNumberOne) {
            lineNumberTwo = 27;
            lineNumberOne = 24;
            // The operands are constants: (1 + 27) * 27 = 756, and 756 % 2 = 0 != 24. So whenever
            // this branch runs, the counters end at 75 and 75 rather than 27 and 24.
            if ((lineNumberThree + 27) * 27 % counterModulusOne != 24) {
                lineNumberTwo = returnSeventyFive();
                lineNumberOne = returnSeventyFive();
            }
        }
        return result;
    }

    public int getPageSize() {
        int result = pageSize;
        int current = lineNumberTwo;
        // Comparing against 0 with divisor 2 and offset 1 gives 0 != 0, so the branch runs only
        // after one of those statics has been changed.
        if (current * (lineNumberThree + current) % counterModulusOne != 0) {
            lineNumberTwo = returnSeventyFive();
            lineNumberOne = 66;
        }
        return result;
    }

    public String getDetail() {
        int current = lineNumberTwo;
        if ((lineNumberThree + current) * current % counterModulusOne != lineNumberOne) {
            // This uses returnTwo(), not counterModulusOne. Whatever it does, the writes after it
            // leave the counters at 7 and 94 whenever the outer branch runs.
            if ((returnSeventyFive() + lineNumberThree) * returnSeventyFive() % returnTwo() != lineNumberOne) {
                lineNumberTwo = returnSeventyFive();
                lineNumberOne = returnSeventyFive();
            }
            lineNumberTwo = 7;
            lineNumberOne = 94;
        }
        return detail;
    }

    public String getTitle() {
        int current = lineNumberTwo;
        if ((lineNumberThree + current) * current % counterModulusOne != returnZero()) {
            int latest = lineNumberTwo;
            // Rereads lineNumberTwo and divides by returnTwo(). The writes after it still leave 47
            // and 75 once the outer branch has run.
            if ((lineNumberThree + latest) * latest % returnTwo() != lineNumberOne) {
                lineNumberTwo = 54;
                lineNumberOne = 3;
            }
            lineNumberTwo = 47;
            lineNumberOne = returnSeventyFive();
        }
        return title;
    }

    public boolean isEnabled() {
        int current = lineNumberTwo;
        // sum and current come from the starting counter value. The second test reuses them even
        // if the first block rewrote lineNumberTwo, while the third test rereads it.
        int sum = current + lineNumberThree;
        if ((lineNumberThree + current) * current % counterModulusOne != 0) {
            lineNumberTwo = returnSeventyFive();
            lineNumberOne = returnSeventyFive();
        }
        int product = sum * current;
        if (product % counterModulusOne != returnZero()) {
            lineNumberTwo = 61;
            lineNumberOne = 20;
        }
        int latest = lineNumberTwo;
        int latestProduct = (lineNumberThree + latest) * latest;
        // With lineNumberOne 0 none of the three branches run. With lineNumberOne 64, this one
        // runs and both counters end at 75.
        if (latestProduct % counterModulusOne != lineNumberOne) {
            lineNumberTwo = 75;
            lineNumberOne = returnSeventyFive();
        }
        return enabled;
    }

    public String getName() {
        int current = lineNumberTwo;
        int sum = current + lineNumberThree;
        if (current * (lineNumberThree + current) % counterModulusOne != 0) {
            lineNumberTwo = 98;
            lineNumberOne = returnSeventyFive();
        }
        int latest = lineNumberTwo;
        // remainder mixes the old sum with the possibly rewritten counter. For example, an old
        // value of 95 and a new value of 98 give 96 * 98.
        int remainder = sum * latest % counterModulusOne;
        int target = lineNumberOne;
        if (remainder != target) {
            if ((lineNumberThree + latest) * latest % counterModulusOne != target) {
                lineNumberTwo = 11;
                lineNumberOne = 11;
            }
            // Whatever the nested test does, a run of this branch leaves the counters at 75 and
            // 92.
            lineNumberTwo = returnSeventyFive();
            lineNumberOne = 92;
        }
        return name;
    }

    public String getUrl() {
        // Example: with lineNumberOne 75 this sets 15 and 75. The next two tests then compute 5700
        // % 2 = 0 and (1 + 15) * 15 = 240, 240 % 2 = 0, so both are skipped and the counters stay
        // at 15 and 75.
        if ((returnSeventyFive() + lineNumberThree) * returnSeventyFive() % returnTwo() != lineNumberOne) {
            lineNumberTwo = 15;
            lineNumberOne = returnSeventyFive();
        }
        if ((returnSeventyFive() + lineNumberThree) * returnSeventyFive() % counterModulusOne != returnZero()) {
            lineNumberTwo = returnSeventyFive();
            lineNumberOne = returnSeventyFive();
        }
        String result = url;
        int current = lineNumberTwo;
        if ((lineNumberThree + current) * current % counterModulusOne != returnZero()) {
            lineNumberTwo = 41;
            lineNumberOne = 10;
        }
        return result;
    }

    public String getSummary() {
        String result = summary;
        int current = lineNumberTwo;
        int product = (current + lineNumberThree) * current;
        // Once this outer test passes, the final writes leave 62 and 76, however the nested tests
        // turn out.
        if (product % counterModulusOne != lineNumberOne) {
            if (current * (lineNumberThree + current) % counterModulusOne != 0) {
                lineNumberTwo = returnSeventyFive();
                lineNumberOne = 9;
            }
            int latest = lineNumberTwo;
            if (latest * (returnOne() + latest) % counterModulusOne != 0) {
                lineNumberTwo = 99;
                lineNumberOne = returnSeventyFive();
            }
            lineNumberTwo = 62;
            lineNumberOne = 76;
        }
        return result;
    }

    public String getToken() {
        int current = lineNumberTwo;
        if (current * (lineNumberThree + current) % counterModulusOne != 0) {
            int seventyFive = returnSeventyFive();
            int latest = lineNumberTwo;
            if ((lineNumberThree + latest) * latest % counterModulusOne != lineNumberOne) {
                lineNumberTwo = 70;
                lineNumberOne = 4;
            }
            // The 75 saved before the nested test is written back, so a run of this branch ends
            // with both counters at 75.
            lineNumberTwo = seventyFive;
            lineNumberOne = returnSeventyFive();
        }
        return token;
    }

    public String getNote() {
        String result = note;
        int current = lineNumberTwo;
        // sum and current are captured before the first block may set lineNumberTwo to 75, so the
        // second test uses the counter's starting value.
        int sum = lineNumberThree + current;
        int seventyFive = returnSeventyFive();
        if (seventyFive * (lineNumberThree + seventyFive) % counterModulusOne != 0) {
            lineNumberTwo = returnSeventyFive();
            lineNumberOne = returnSeventyFive();
        }
        if (sum * current % counterModulusOne != lineNumberOne) {
            lineNumberTwo = 92;
            lineNumberOne = returnSeventyFive();
            // The counter is 92 here, and (92 + 1) * 92 = 8556 is even, so with divisor 2 the
            // counters stay at 92 and 75.
            if ((lineNumberTwo + returnOne()) * lineNumberTwo % counterModulusOne != returnZero()) {
                lineNumberTwo = 28;
                lineNumberOne = returnSeventyFive();
            }
        }
        return result;
    }

    public String getValue() {
        // 5700 % 2 = 0, so the counters become 98 and 12 only while lineNumberOne is nonzero.
        if ((returnSeventyFive() + lineNumberThree) * returnSeventyFive() % counterModulusOne != lineNumberOne) {
            lineNumberTwo = 98;
            lineNumberOne = 12;
        }
        return value;
    }

    public String getLinkText() {
        // The remainder is fixed before the block below can change lineNumberTwo. Because it uses
        // returnOne(), it is 0 whenever counterModulusOne is 2.
        int sum = lineNumberTwo + returnOne();
        int current = lineNumberTwo;
        int remainder = sum * current % counterModulusOne;
        if (current * (lineNumberThree + current) % counterModulusOne != 0) {
            int seventyFive = returnSeventyFive();
            lineNumberTwo = seventyFive;
            lineNumberOne = 18;
            // (1 + 75) * 75 = 5700 % 2 = 0, which is never 18, so the counters end at 75 and 75
            // whenever the outer block runs.
            if ((lineNumberThree + seventyFive) * seventyFive % counterModulusOne != 18) {
                lineNumberTwo = returnSeventyFive();
                lineNumberOne = returnSeventyFive();
            }
        }
        if (remainder != returnZero()) {
            lineNumberTwo = 19;
            lineNumberOne = returnSeventyFive();
        }
        return linkText;
    }

    /**
     * Returns the codeText field. The counter steps run first and do not affect it.
     */
    public String getCode() {
        int current = lineNumberTwo;
        if ((lineNumberThree + current) * current % counterModulusOne != lineNumberOne) {
            lineNumberTwo = 52;
            lineNumberOne = returnSeventyFive();
        }
        int latest = lineNumberTwo;
        if ((latest + lineNumberThree) * latest % counterModulusOne != lineNumberOne) {
            if (latest * (lineNumberThree + latest) % counterModulusOne != 0) {
                lineNumberTwo = 68;
                lineNumberOne = 49;
            }
            lineNumberTwo = returnSeventyFive();
            lineNumberOne = returnSeventyFive();
        }
        return codeText;
    }

    public String getKey() {
        int current = lineNumberTwo;
        if ((lineNumberThree + current) * current % counterModulusOne != lineNumberOne) {
            lineNumberTwo = 3;
            lineNumberOne = returnSeventyFive();
            // latest is the 3 just written, and 3 * 4 = 12 is even, so with lineNumberOne nonzero
            // the call ends with 3 and 75.
            int latest = lineNumberTwo;
            if (latest * (lineNumberThree + latest) % counterModulusOne != 0) {
                lineNumberTwo = returnSeventyFive();
                lineNumberOne = 60;
            }
        }
        int seventyFive = returnSeventyFive();
        if (seventyFive * (lineNumberThree + seventyFive) % counterModulusOne != 0) {
            lineNumberTwo = returnSeventyFive();
            lineNumberOne = returnSeventyFive();
        }
        return keyText;
    }

    public String getLabelSix() {
        String result = labelSix;
        int seventyFive = returnSeventyFive();
        int current = lineNumberTwo;
        if (current * (lineNumberThree + current) % counterModulusOne != 0) {
            lineNumberTwo = returnSeventyFive();
            lineNumberOne = returnSeventyFive();
            int latest = lineNumberTwo;
            if ((lineNumberThree + latest) * latest % counterModulusOne != returnZero()) {
                lineNumberTwo = 50;
                lineNumberOne = 71;
            }
        }
        // Combines the 75 captured earlier with a fresh returnSeventyFive() call, giving 5700 when
        // lineNumberThree is 1, so with divisor 2 this block is skipped.
        int product = (seventyFive + lineNumberThree) * returnSeventyFive();
        if (product % counterModulusOne != returnZero()) {
            lineNumberTwo = returnSeventyFive();
            lineNumberOne = returnSeventyFive();
        }
        return result;
    }
}
