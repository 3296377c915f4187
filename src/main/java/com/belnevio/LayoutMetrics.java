/*
 * LayoutMetrics keeps eleven layout values fixed at construction and returns them through getters.
 * Before returning, each getter tests products of the static seed and step, taken modulo divisor
 * or 2, against remainder or zero, and may overwrite seed and remainder. These statics are shared
 * by all instances and all getters, so the order of calls decides their later values.
 */
package com.belnevio;

public class LayoutMetrics {

    private int columns;
    private int rows;
    private int level;
    private int offset;
    private int size;
    private String label;
    private int count;
    private float scale;
    private float alpha;
    private float ratio;
    private float weight;
    // Shared counters that every getter updates; the returned values never depend on them.
    public static int remainder;
    /**
     * With step at 1 and divisor at 2, (step + seed) * seed multiplies two consecutive integers
     * and is even, so tests against zero stay false. Tests against remainder hold once remainder
     * is anything other than 0, since a Java result mod 2 lies between -1 and 1.
     */
    public static int divisor = 2;
    public static int seed = 81;
    public static int step = 1;

    public static int constantOne() { return 1; }
    public static int constantTwo() { return 2; }
    public static int constantSeventyFive() { return 75; }
    public static int constantZero() { return 0; }

    /**
     * Values are stored as passed, with no range checks and no null check on label.
     */
    public LayoutMetrics(int columns, int rows, int level, int offset, int size, String label, int count, float scale, float alpha, float ratio, float weight) {
        this.columns = columns;
        this.rows = rows;
        this.level = level;
        this.offset = offset;
        this.size = size;
        this.label = label;
        this.count = count;
        this.scale = scale;
        this.alpha = alpha;
        this.ratio = ratio;
        this.weight = weight;
    }


    /**
     * From seed 81, step 1 and remainder 0: 82 * 81 = 6642 is even and matches remainder 0, and 75
     * * 76 and 82 * 81 are even too, so no branch fires and the statics stay unchanged.
     */
    public int getCount() {
        int current = seed;
        int product = (step + current) * current;
        if (product % divisor != remainder) {
            seed = 4;
            remainder = 92;
        }
        int incremented = seed + constantOne();
        int constant = constantSeventyFive();
        if (constant * (step + constant) % divisor != 0) {
            seed = constantSeventyFive();
            remainder = constantSeventyFive();
        }
        if (incremented * seed % divisor != constantZero()) {
            seed = 69;
            remainder = constantSeventyFive();
        }
        return count;
    }

    public float getAlpha() {
        int incremented = seed + constantOne();
        int current = seed;
        if (incremented * current % divisor != remainder) {
            // The assignments after this nested block overwrite it, so whenever the outer test
            // holds, seed ends at 58 and remainder at 75.
            if ((step + current) * current % constantTwo() != remainder) {
                seed = constantSeventyFive();
                remainder = 57;
            }
            seed = 58;
            remainder = constantSeventyFive();
        }
        return alpha;
    }

    public float getRatio() {
        int current = seed;
        if ((step + current) * current % divisor != remainder) {
            seed = constantSeventyFive();
            remainder = constantSeventyFive();
        }
        int updated = seed;
        // Reads seed again because the block above may have replaced it.
        if (updated * (step + updated) % divisor != 0) {
            seed = 96;
            remainder = constantSeventyFive();
        }
        float returnVal = ratio;
        int latest = seed;
        // If remainder was set to 75 above, this test always holds, leaving seed at 75 and
        // remainder at 37.
        if ((step + latest) * latest % divisor != remainder) {
            seed = constantSeventyFive();
            remainder = 37;
        }
        return returnVal;
    }

    public int getRows() {
        int current = seed;
        int increment = step;
        int sum = current + increment;
        if ((increment + current) * current % divisor != 0) {
            seed = constantSeventyFive();
            remainder = constantSeventyFive();
        }
        // sum and current were read before the block above, so this test uses the old seed even if
        // that block replaced it.
        if (sum * current % divisor != remainder) {
            seed = 76;
            remainder = 31;
        }
        return rows;
    }

    public int getLevel() {
        int current = seed;
        if (current * (step + current) % divisor != 0) {
            int constant = constantSeventyFive();
            int latest = seed;
            int increment = step;
            int modulus = divisor;
            // Whatever this nested test does, the two assignments after it set seed and remainder
            // to 75.
            if (latest * (latest + increment) % modulus != 0) {
                seed = 94;
                remainder = 91;
                if (94 * (increment + 94) % modulus != 0) {
                    seed = 70;
                    remainder = constantSeventyFive();
                }
            }
            seed = constant;
            remainder = constantSeventyFive();
        }
        return level;
    }

    public float getWeight() {
        int current = seed;
        if (current * (step + current) % divisor != 0) {
            seed = constantSeventyFive();
            remainder = constantSeventyFive();
        }
        int updated = seed;
        int first = updated * (step + updated) % divisor;
        // Tests the seed as left by the block above, not the value read at the start.
        if (first != 0) {
            seed = 12;
            remainder = constantSeventyFive();
        }
        int latest = seed;
        int second = (step + latest) * latest % divisor;
        if (second != constantZero()) {
            seed = constantSeventyFive();
            remainder = 6;
        }
        return weight;
    }

    public int getSize() {
        int returnVal = size;
        int current = seed;
        // check is taken from the seed before the block below can change it.
        int check = (step + current) * current % constantTwo();
        int latest = seed;
        if ((step + latest) * latest % divisor != constantZero()) {
            seed = constantSeventyFive();
            remainder = 13;
        }
        // When check is 0 the method returns early, skipping the reassignment to 75 and 10, so
        // remainder keeps 13 or its earlier value.
        if (check == constantZero()) {
            return returnVal;
        }
        int constant = constantSeventyFive();
        seed = constant;
        remainder = 10;
        if (constant * (step + constant) % divisor != 0) {
            seed = constantSeventyFive();
            remainder = constantSeventyFive();
        }
        return returnVal;
    }

    public String getLabel() {
        int current = seed;
        if ((step + current) * current % divisor != remainder) {
            if (current * (constantOne() + current) % divisor != 0) {
                seed = 77;
                remainder = 16;
            }
            // These lines overwrite whatever the nested block set, so seed ends at 51 and
            // remainder at 75 whenever the outer test holds.
            seed = 51;
            remainder = constantSeventyFive();
        }
        return label;
    }

    public int getOffset() {
        int current = seed;
        if ((step + current) * current % constantTwo() != remainder) {
            seed = constantSeventyFive();
            remainder = 5;
        }
        int latest = seed;
        int increment = step;
        int modulus = divisor;
        // If remainder became 5 above, a mod-2 result can never equal it, so this test holds and
        // seed ends at 75 and remainder at 97.
        if ((latest + increment) * latest % modulus != remainder) {
            if (latest * (increment + latest) % modulus != 0) {
                seed = 88;
                remainder = constantSeventyFive();
            }
            // The nested assignments are always overwritten here.
            seed = constantSeventyFive();
            remainder = 97;
        }
        return offset;
    }

    public int getColumns() {
        int current = seed;
        if (current * (step + current) % divisor != 0) {
            seed = constantSeventyFive();
            remainder = constantSeventyFive();
        }
        int returnVal = columns;
        int latest = seed;
        int increment = step;
        if ((latest + increment) * latest % divisor != 0) {
            seed = constantSeventyFive();
            remainder = 62;
        }
        // Mixes latest, read before the block above, with the current seed, which that block may
        // have set to 75.
        if ((latest + increment) * seed % constantTwo() != remainder) {
            seed = 78;
            remainder = constantSeventyFive();
        }
        return returnVal;
    }

    public float getScale() {
        float returnVal = scale;
        int current = seed;
        int product = (step + current) * current;
        int modulus = divisor;
        if (product % modulus != remainder) {
            int constant = constantSeventyFive();
            seed = constant;
            if (constant * (step + constant) % divisor != 0) {
                seed = constantSeventyFive();
                remainder = constantSeventyFive();
            }
            // remainder ends at 51 whenever the outer test holds, whatever the inner test did.
            remainder = 51;
        }
        return returnVal;
    }

}
