package com.torvoria;

/**
 * Object representing a range of values
 * Can be unbounded or with a min and max
 */
public class Range {
    /**
     * Sentinel for an unbounded end. Integer.MIN_VALUE therefore cannot be stored as a real bound:
     * hasMin/hasMax would report it as missing.
     */
    public static final int NONE = Integer.MIN_VALUE;

    private int min;
    private int max;

    /**
     * Creates a Range with min and max
     *
     * @param min minimum value
     * @param max maximum value
     */
    public Range(int min, int max){
        // No check that min <= max; Range(10, 5) is kept exactly as given.
        setMin(min);
        setMax(max);
    }

    /**
     * getter
     * @return max value
     */
    public int getMax() {
        return max;
    }

    /**
     * getter
     * @return min value
     */
    public int getMin() {
        return min;
    }

    /**
     * helper
     * @return true if this range has an associated max value
     */
    public boolean hasMax() {
        return getMax() != NONE;
    }

    /**
     * helper
     * @return true if this range has an associated min value
     */
    public boolean hasMin() {
        return getMin() != NONE;
    }

    /**
     * setter
     * @param max value to set for the max of the range
     */
    public void setMax(int max) {
        this.max = max;
    }

    /**
     * setter
     * @param min value to set for the min of the range
     */
    public void setMin(int min) {
        this.min = min;
    }
}
