/*
 * Stores 24 strings given to the constructor and hands each back through its own getter. Most
 * getters first read and rewrite four public static ints that every instance shares, and getPart2
 * and getPart13 are the only ones that leave them alone. Each check takes the form (counter +
 * offset) * counter % modulus and compares the result with stateFlag or with zero. With the
 * default offset of 1 and modulus of 2, that product is two consecutive integers multiplied
 * together, so it is even and the remainder is 0. So whether a getter writes depends mostly on
 * whether stateFlag is currently 0. The order of calls changes the static values but never which
 * string is returned.
 */
package com.belnevio;

/**
 * Holds 24 string values. Each getter also updates the shared static state fields.
 */
public class TextBundle {

    /**
     * Assigned only in the constructor and never reassigned here, so each getter returns what was
     * passed in, including null.
     */
    private String part1;
    private String part2;
    private String part3;
    private String part4;
    private String part5;
    private String part6;
    private String part7;
    private String part8;
    private String part9;
    private String part10;
    private String part11;
    private String part12;
    private String part13;
    private String part14;
    private String part15;
    private String part16;
    private String part17;
    private String part18;
    private String part19;
    private String part20;
    private String part21;
    private String part22;
    private String part23;
    private String part24;
    /**
     * Used as the right operand of % in most checks, so setting it to zero makes those getters
     * throw ArithmeticException.
     */
    public static int stateModulus = 2;
    /**
     * Starts at 93 and is overwritten with constants such as 67 from getSeedValue by the getters'
     * branches.
     */
    public static int stateCounter = 93;
    /**
     * With the default of 1, counter and counter + stateOffset are consecutive integers, which
     * keeps the products even even after int overflow.
     */
    public static int stateOffset = 1;
    /**
     * Starts at 0, which matches the default remainder, so checks against it skip their branch
     * until some getter stores a nonzero flag.
     */
    public static int stateFlag;
    /**
     * Only copies each argument into the matching field; it does not touch the static state.
     */
    public TextBundle(String part1, String part2, String part3, String part4, String part5, String part6, String part7, String part8, String part9, String part10, String part11, String part12, String part13, String part14, String part15, String part16, String part17, String part18, String part19, String part20, String part21, String part22, String part23, String part24) {
        this.part1 = part1;
        this.part2 = part2;
        this.part3 = part3;
        this.part4 = part4;
        this.part5 = part5;
        this.part6 = part6;
        this.part7 = part7;
        this.part8 = part8;
        this.part9 = part9;
        this.part10 = part10;
        this.part11 = part11;
        this.part12 = part12;
        this.part13 = part13;
        this.part14 = part14;
        this.part15 = part15;
        this.part16 = part16;
        this.part17 = part17;
        this.part18 = part18;
        this.part19 = part19;
        this.part20 = part20;
        this.part21 = part21;
        this.part22 = part22;
        this.part23 = part23;
        this.part24 = part24;
    }
    /**
     * These helpers return constants that stand in for the default offset, modulus and zero in
     * some checks, so those checks ignore later changes to the static fields.
     */
    public static int getUnitValue() {
        return 1;
    }
    public static int getDivisor() {
        return 2;
    }
    public static int getSeedValue() {
        return 67;
    }
    public static int getZero() {
        return 0;
    }
    /**
     * With the defaults (counter 93, flag 0), 94*93=8742 gives remainder 0, so neither branch
     * runs. With flag 67, the first branch sets 67/17, then 68*67 is even and not 17, so the
     * method ends with counter 71 and flag 67.
     */
    public String getPart24() {
        int counter = stateCounter;
        // part24 is read after this update, but the update cannot affect it.
        if ((stateOffset + counter) * counter % stateModulus != stateFlag) {
            stateCounter = getSeedValue();
            stateFlag = 17;
        }
        String value = part24;
        int currentCounter = stateCounter;
        int product = (stateOffset + currentCounter) * currentCounter;
        if (product % getDivisor() != stateFlag) {
            int innerCounter = stateCounter;
            // This inner write is always overwritten by the next two lines whenever the outer
            // branch runs.
            if (innerCounter * (stateOffset + innerCounter) % stateModulus != 0) {
                stateCounter = getSeedValue();
                stateFlag = 39;
            }
            stateCounter = 71;
            stateFlag = getSeedValue();
        }
        return value;
    }
    /**
     * With a nonzero flag, the state goes 70/67, then 88/67, and since 89*88 is even and not 67,
     * it ends at 13/78.
     */
    public String getPart11() {
        int counter = stateCounter;
        if ((stateOffset + counter) * counter % stateModulus != stateFlag) {
            stateCounter = 70;
            stateFlag = getSeedValue();
        }
        String value = part11;
        int currentCounter = stateCounter;
        // Compares against the flag possibly just set on the lines above, not the value read at
        // entry.
        if ((stateOffset + currentCounter) * currentCounter % stateModulus != stateFlag) {
            stateCounter = 88;
            int seed = stateFlag = getSeedValue();
            int innerCounter = stateCounter;
            if ((stateOffset + innerCounter) * innerCounter % stateModulus != seed) {
                stateCounter = 13;
                stateFlag = 78;
            }
        }
        return value;
    }
    /**
     * Both outer checks compare with 0 rather than stateFlag, so with the default offset and
     * modulus no branch runs and part8 comes back without any write.
     */
    public String getPart8() {
        int counter = stateCounter;
        if (counter * (counter + stateOffset) % stateModulus != 0) {
            stateCounter = 32;
            stateFlag = 84;
        }
        int currentCounter = stateCounter;
        // Uses getDivisor, so this check ignores the current stateModulus.
        if (currentCounter * (stateOffset + currentCounter) % getDivisor() != 0) {
            stateCounter = getSeedValue();
            int seed = stateFlag = getSeedValue();
            int innerCounter = stateCounter;
            if ((stateOffset + innerCounter) * innerCounter % stateModulus != seed) {
                stateCounter = getSeedValue();
                stateFlag = 17;
            }
        }
        return part8;
    }
    /**
     * Returns the field directly with no state access.
     */
    public String getPart2() {
        return part2;
    }
    /**
     * Whenever the outer branch runs, the method ends with counter 5 and flag 10, whatever the
     * inner branch did.
     */
    public String getPart3() {
        int counter = stateCounter;
        if ((counter + stateOffset) * counter % stateModulus != stateFlag) {
            if (counter * (stateOffset + counter) % stateModulus != 0) {
                stateCounter = getSeedValue();
                stateFlag = getSeedValue();
            }
            stateCounter = 5;
            stateFlag = 10;
        }
        return part3;
    }
    /**
     * Compares only with 0, so with the defaults it never writes. Otherwise both fields become 67.
     */
    public String getPart6() {
        int counter = stateCounter;
        if (counter * (stateOffset + counter) % stateModulus != 0) {
            int seed = getSeedValue();
            stateCounter = seed;
            stateFlag = getSeedValue();
        }
        return part6;
    }
    /**
     * The array creation with size -1 throws NegativeArraySizeException, so the catch runs on the
     * first pass and sets the counter to 23 before returning part7.
     */
    public String getPart7() {
        while (true) {
            try {
                // always throws NegativeArraySizeException
                int[] test = new int[-1];
            } catch (Exception e) {
                stateCounter = 23;
                return part7;
            }
            int counter = stateCounter;
            if ((stateOffset + counter) * counter % stateModulus != stateFlag) {
                stateCounter = 49;
                stateFlag = 36;
            }
        }
    }
    /**
     * As in getPart7, the first try block throws and the catch returns part21 with the counter set
     * to 58.
     */
    public String getPart21() {
        int divided = 0;
        while (true) {
            try {
                // always throws NegativeArraySizeException
                int[] test = new int[-1];
            } catch (Exception e) {
                stateCounter = 58;
                return part21;
            }
            try {
                while (true) {
                    divided /= 0;
                }
            } catch (Exception e) {
                stateCounter = getSeedValue();
            }
        }
    }
    /**
     * part12 is copied before any state change.
     */
    public String getPart12() {
        String value = part12;
        int counter = stateCounter;
        if ((stateOffset + counter) * counter % stateModulus != stateFlag) {
            stateCounter = getSeedValue();
            int seed = getSeedValue();
            int currentCounter = stateCounter;
            if (currentCounter * (stateOffset + currentCounter) % stateModulus != 0) {
                stateCounter = 5;
                stateFlag = getSeedValue();
            }
            // Replaces any flag written at the inner branch, so whenever the outer branch runs the
            // flag ends at 67.
            stateFlag = seed;
        }
        return value;
    }
    /**
     * The third check uses getUnitValue and getDivisor in place of stateOffset and stateModulus.
     * With the defaults and flag 0, all three checks give remainder 0 and nothing changes.
     */
    public String getPart15() {
        int counter = stateCounter;
        if (counter * (counter + stateOffset) % stateModulus != 0) {
            stateCounter = 85;
            stateFlag = 19;
        }
        int currentCounter = stateCounter;
        if (currentCounter * (stateOffset + currentCounter) % stateModulus != 0) {
            stateCounter = getSeedValue();
            stateFlag = getSeedValue();
        }
        // Reads stateCounter again, so it sees any value written by the two checks above.
        if ((stateCounter + getUnitValue()) * stateCounter % getDivisor() != stateFlag) {
            stateCounter = getSeedValue();
            stateFlag = 33;
        }
        return part15;
    }
    public String getPart14() {
        int counter = stateCounter;
        // Computed from the counter before any write below, so the second check uses the entry
        // value even if the first branch changed stateCounter.
        int product = (counter + stateOffset) * counter;
        if ((stateOffset + counter) * counter % stateModulus != stateFlag) {
            stateCounter = 53;
            stateFlag = getSeedValue();
        }
        if (product % stateModulus != 0) {
            stateCounter = 38;
            stateFlag = 38;
        }
        // Compares with getZero, so the result does not depend on stateFlag.
        if ((stateCounter + getUnitValue()) * stateCounter % stateModulus != getZero()) {
            stateCounter = 49;
            stateFlag = getSeedValue();
        }
        return part14;
    }
    /**
     * sum uses the entry counter, but both checks multiply by the current stateCounter. With
     * counter 93 and flag 67, the state becomes 63/67, then 94*63=5922 is even and not 67, so it
     * ends at 67/67.
     */
    public String getPart4() {
        int counter = stateCounter;
        int sum = stateOffset + counter;
        if ((counter + getUnitValue()) * stateCounter % stateModulus != stateFlag) {
            stateCounter = 63;
            stateFlag = getSeedValue();
        }
        int check = sum * stateCounter % getDivisor();
        if (check != stateFlag) {
            stateCounter = getSeedValue();
            stateFlag = getSeedValue();
            int currentCounter = stateCounter;
            if (currentCounter * (stateOffset + currentCounter) % stateModulus != 0) {
                stateCounter = getSeedValue();
                stateFlag = getSeedValue();
            }
        }
        return part4;
    }
    /**
     * The second check squares the seed 67 rather than the counter: 67*68=4556 is even, so with
     * the defaults it does not write.
     */
    public String getPart16() {
        int counter = stateCounter;
        if ((stateOffset + counter) * counter % stateModulus != getZero()) {
            int currentCounter = stateCounter;
            if ((stateOffset + currentCounter) * currentCounter % stateModulus != stateFlag) {
                stateCounter = 34;
                stateFlag = 2;
            }
            stateCounter = 89;
            stateFlag = 95;
        }
        String value = part16;
        int seed = getSeedValue();
        if (seed * (stateOffset + seed) % stateModulus != 0) {
            stateCounter = 94;
            stateFlag = 78;
        }
        return value;
    }
    /**
     * With flag 67 and the default modulus, the first branch sets 67/67, then 68*67 is even and
     * not 67, so it ends at 37/87.
     */
    public String getPart1() {
        int counter = stateCounter;
        if ((stateOffset + counter) * counter % stateModulus != stateFlag) {
            stateCounter = getSeedValue();
            stateFlag = getSeedValue();
        }
        String value = part1;
        int currentCounter = stateCounter;
        if ((stateOffset + currentCounter) * currentCounter % stateModulus != stateFlag) {
            stateCounter = 37;
            stateFlag = 87;
        }
        return value;
    }
    public String getPart5() {
        int counter = stateCounter;
        if ((stateOffset + counter) * counter % stateModulus != getZero()) {
            stateCounter = getSeedValue();
            stateFlag = 47;
        }
        // Mixes the entry counter with the possibly updated stateCounter, so its product can
        // differ from the first check's.
        if ((counter + stateOffset) * stateCounter % stateModulus != stateFlag) {
            stateCounter = getSeedValue();
            stateFlag = getSeedValue();
        }
        return part5;
    }
    /**
     * With a nonzero flag, the state becomes 86/4.
     */
    public String getPart17() {
        int counter = stateCounter;
        if ((stateOffset + counter) * counter % stateModulus != stateFlag) {
            stateCounter = 86;
            stateFlag = 4;
        }
        return part17;
    }
    /**
     * Like getPart2, this getter does not read or write the static state.
     */
    public String getPart13() {
        return part13;
    }
    /**
     * Uses getDivisor, so a changed stateModulus has no effect here.
     */
    public String getPart18() {
        int counter = stateCounter;
        if ((stateOffset + counter) * counter % getDivisor() != stateFlag) {
            stateCounter = getSeedValue();
            stateFlag = 48;
        }
        return part18;
    }
    /**
     * With a nonzero flag, both fields become 67, which leaves the flag nonzero for later getters.
     */
    public String getPart22() {
        int counter = stateCounter;
        if ((stateOffset + counter) * counter % stateModulus != stateFlag) {
            stateCounter = getSeedValue();
            stateFlag = getSeedValue();
        }
        return part22;
    }
    /**
     * The first check compares with 0. The second compares with the flag, possibly the 73 just
     * set.
     */
    public String getPart20() {
        int counter = stateCounter;
        if (counter * (counter + stateOffset) % stateModulus != 0) {
            stateCounter = 60;
            stateFlag = 73;
        }
        String value = part20;
        int currentCounter = stateCounter;
        if ((stateOffset + currentCounter) * currentCounter % stateModulus != stateFlag) {
            stateCounter = 36;
            int seed = getSeedValue();
            int innerCounter = stateCounter;
            if (innerCounter * (stateOffset + innerCounter) % stateModulus != 0) {
                stateCounter = 2;
                stateFlag = getSeedValue();
            }
            // Overwrites the flag from the inner branch, so the outer branch always leaves it at
            // 67.
            stateFlag = seed;
        }
        return value;
    }
    /**
     * sum is taken after the first update but before the second, and is multiplied by the counter
     * as it stands after the second update.
     */
    public String getPart19() {
        int counter = stateCounter;
        if (counter * (stateOffset + counter) % stateModulus != 0) {
            stateCounter = getSeedValue();
            stateFlag = getSeedValue();
        }
        int currentCounter = stateCounter;
        int sum = stateOffset + currentCounter;
        if ((currentCounter + getUnitValue()) * stateCounter % stateModulus != stateFlag) {
            stateCounter = 11;
            stateFlag = getSeedValue();
        }
        if (sum * stateCounter % stateModulus != stateFlag) {
            stateCounter = 18;
            stateFlag = getSeedValue();
        }
        return part19;
    }
    /**
     * With a nonzero flag, the state becomes 33/67.
     */
    public String getPart9() {
        int counter = stateCounter;
        if ((stateOffset + counter) * counter % stateModulus != stateFlag) {
            stateCounter = 33;
            stateFlag = getSeedValue();
        }
        return part9;
    }
    /**
     * The first check uses getDivisor and getZero, and the second uses the current stateModulus.
     * Both compare with zero.
     */
    public String getPart10() {
        int counter = stateCounter;
        if ((stateOffset + counter) * counter % getDivisor() != getZero()) {
            stateCounter = getSeedValue();
            stateFlag = 91;
        }
        int currentCounter = stateCounter;
        if (currentCounter * (stateOffset + currentCounter) % stateModulus != 0) {
            stateCounter = 62;
            stateFlag = 30;
        }
        return part10;
    }
    /**
     * With the defaults, 68*67 is even and not 53, so whenever the outer branch runs it ends at
     * 67/60.
     */
    public String getPart23() {
        int counter = stateCounter;
        if ((counter + getUnitValue()) * stateCounter % stateModulus != stateFlag) {
            int seed = getSeedValue();
            stateCounter = seed;
            stateFlag = 53;
            if ((stateOffset + seed) * seed % stateModulus != 53) {
                stateCounter = getSeedValue();
                stateFlag = 60;
            }
        }
        String value = part23;
        int currentCounter = stateCounter;
        // Compares with 0, so this check does not depend on the flag just written.
        if (currentCounter * (stateOffset + currentCounter) % stateModulus != 0) {
            stateCounter = getSeedValue();
            stateFlag = 11;
        }
        return value;
    }
}
