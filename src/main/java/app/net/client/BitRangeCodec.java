/*
 * Abstract character mapping with three shared instances; select returns one according to the
 * highest bits set in max, and callers then encode or decode through that instance.
 */
package app.net.client;

public abstract class BitRangeCodec {

    public static final BitRangeCodec plainCodec = new LowRangeCodec();
    public static final BitRangeCodec shiftCodec = new MidRangeCodec();
    public static final BitRangeCodec highCodec = new HighRangeCodec();

    // Picks the codec by the bit range the value occupies
    public static BitRangeCodec select(int max) {
        if (max == 0) {
            return shiftCodec;
        }

        if ((max & 0xf800) != 0) {
            return highCodec;
        }

        // 15<<7 is 0x780, bits 7–10: max 0x100 gives shiftCodec, 0x7F gives plainCodec.
        if ((max & 15<<7) != 0) {
            return shiftCodec;
        }

        return plainCodec;
    }

    public abstract int encode(int ch);

    public abstract int decode(int ch);
}
