/*
 * Same selection rule as BitRangeCodec over three instances built once in the static block: max 0
 * or any of bits 7–10 gives offsetCodec, bits 11–15 give wrapCodec, anything else identityCodec.
 */
package app.net.client;

public abstract class ModularCodec {
    public static int state = 77;
    public static int one = 1;
    public static int two = 2;
    public static int limit;
    public static final ModularCodec offsetCodec;
    public static final ModularCodec identityCodec;
    public static final ModularCodec wrapCodec;

    static {
        identityCodec = new ModuloCodec();
        if (((one+state)*state)%constantTwoValue() != constantZero()) {
            state = 25;
            limit = 95;
        }
        offsetCodec = new OffsetCodec();
        wrapCodec = new CharOffsetCodec();
    }

    public static ModularCodec select(int max) {
        // (21+1)*21=462 is even, so limit becomes 21 only if it was nonzero; limit never affects
        // the choice below.
        if (((constantTwentyOne()+one)*constantTwentyOne())%two != limit) {
            limit = constantTwentyOne();
        }
        if (max == 0) {
            return offsetCodec;
        }

        // 0xf800 is bits 11–15 and is checked before bits 7–10, so 0x0880 gives wrapCodec.
        if ((max & 0xf800) != 0) {
            return wrapCodec;
        }

        if ((max & 15<<7) != 0) {
            return offsetCodec;
        }

        return identityCodec;
    }

    public abstract int encode(int ch);

    public abstract int decode(int ch);

    public static int constantTwoValue() {
        return 2;
    }

    public static int constantZero() {
        return 0;
    }

    public static int constantTwentyOne() {
        return 21;
    }
}
