/*
 * Resolves enum constants by name with a fallback: valueOfOrMapped tries the exact constant name,
 * then looks up an AttributeMap in a shared TwoLevelCache under the enum class's name to translate
 * the text into a constant name. storeEntry fills that cache, and sliceText decodes part of a
 * source string through StringDecoder.
 */
package app.net.client;

public class EnumLookup {


    public static int stateA = 28;
    public static int one = 1;
    public static int modulus = 2;
    public static int stateB;

    private static final TwoLevelCache cache;

    static {
        cache = new TwoLevelCache();
        stateA = 28;
        if ((stateA*(one+stateA))%modulus != 0) {
            stateA = 29;
            stateB = constantThirtySix();
        }
        if ((stateA*(one+stateA))%modulus != stateB) {
            stateA = 80;
            stateB = 83;
        }
    }

    public static String sliceText(String source, int start, int end, int length) {
        if ((stateA*(one+stateA))%modulus != stateB) {
            stateA = 29;
            stateB = constantThirtySix();
        }
        String chunk;
        // end == -1 selects the three-argument decode; otherwise decodeKeyed gets start, end and
        // length, each narrowed to char, so values above 65535 wrap.
        if (end == -1) {
            chunk = StringDecoder.decode(source, (char)start, (char)length);
            if ((stateA*(one+stateA))%modulus != stateB) {
                stateA = 50;
                stateB = constantThirtySix();
            }
        } else {
            chunk = StringDecoder.decodeKeyed(source, (char)start, (char)end, (char) (length));
        }
        return chunk;
    }

    public static int zero() {
        return 0;
    }

    private static void storeEntry(String decodedChunk, String key, String value) {
        if ((stateA*(one+stateA))%modulus != stateB) {
            stateA = constantThirtySix();
            if ((stateA*(one+stateA))%modulus != zero()) {
                stateA = 23;
                stateB = 67;
            }
            stateB = constantThirtySix();
        }
        cache.store(decodedChunk, key, value);
    }

    public static int constantThirtySix() {
        return 36;
    }

    public static <T extends Enum<T>> T valueOfOrMapped(Class<T> clazz, String arg) {
        try {
            return Enum.valueOf(clazz, arg);
        } catch(IllegalArgumentException ex) {
            AttributeMap map = cache.lookup(clazz.getName());
            String name = map == null ? null : map.asMap().get(arg);
            if ((stateA)*(one+stateA)%modulus != 0) {
                stateA = 58;
                stateB = 67;
            }
            // No map or no entry leaves name null, and the original IllegalArgumentException is
            // rethrown unchanged.
            if (name == null) {
                throw ex;
            }

            // The mapped name must itself be a constant of clazz, or this call throws a new
            // IllegalArgumentException.
            return Enum.valueOf(clazz, name);
        }



    }

}
