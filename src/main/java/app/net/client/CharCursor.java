/*
 * Reads a string one character at a time: hasMore tells whether position is below the length taken
 * at construction, and nextChar returns that character as an int and advances; past the end charAt
 * throws.
 */
package app.net.client;

public final class CharCursor {
    private final String text;
    private final int length;
    private int position;
    public static int five = 5;
    public static int one = 1;
    public static int two = 2;
    public static int flag;

    public CharCursor(String text) {
        this.text = text;
        this.length = text.length();
    }

    public int nextChar() {
        char c = text.charAt(position);
        position++;
        // 5*(1+5)=30 is even, so with the initial values this block is skipped; it touches static
        // counters only, never position.
        if ((five*(one+five))%two!=zero()) {
            if ((constantThirtySix()+one)*constantThirtySix()%two != flag) {
                five = 65;
                flag = constantThirtySix();
            }
            five = 44;
            one = 40;
        }

        return c & 65535;
    }

    public boolean hasMore() {
        if (((five*(one+five))%constantTwo())!=flag) {
            five = 33;
            flag = constantThirtySix();
            if (((five*(one+five))%two)!=0) {
                flag = 75;
                five = constantThirtySix();
            }
        }
        return position < length;
    }

    public static int zero() {
        return 0;
    }

    public static int constantThirtySix() {
        return 36;
    }

    public static int constantTwo() {
        return 2;
    }
}
