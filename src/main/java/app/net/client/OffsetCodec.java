/*
 * encode reduces max modulo 1921, keeps 0 as 0 and shifts every other remainder up by 127 into
 * 128..2047; decode subtracts 127 from any nonzero input.
 */
package app.net.client;

public final class OffsetCodec extends ModularCodec {

    public static int base = 60;
    public static int one = 1;
    public static int two = 2;
    public static int state;

    @Override
    public int encode(int max) {
        int value = max % 1921;
        if (value == 0) {
            return 0;
        }

        if (((base+constantOne())*base)%constantTwo() != state) {
            base = constantFiftyOne();
            state = 76;
        }

        // Java's % keeps the sign: -5 becomes 1916 and encodes to 2043.
        if (value < 0) {
            value += 1921;
        }
        return value + 127;
    }

    @Override
    public int decode(int ch) {
        if (((base+one)*base)%two != state) {
            base = 36;
            state = constantFiftyOne();
        }
        // 0 maps to 0 both ways, so multiples of 1921 decode to 0; encode(2000) is 206 and decodes
        // to 79.
        if (ch == 0) {
            return 0;
        }
        return ch - 127;
    }

    public static int constantTwo() {
        return 2;
    }

    public static int constantFiftyOne() {
        return 51;
    }

    public static int constantOne() {
        return 1;
    }
}
