/*
 * encode wraps value into 0..63487 and adds 2048 (2<<10), giving 2048..65535, so -1 becomes 65535;
 * decode subtracts 2048.
 */
package app.net.client;

public final class HighRangeCodec extends BitRangeCodec {

    private static int wrap(int value, int range) {
        value %= range;
        if (value < 0) value += range;
        return value;
    }

    @Override
    public int encode(int value) {
        return wrap(value, 63488)+(2<<10);
    }

    @Override
    public int decode(int ch) {
        return ch - (2<<10);
    }
}
