// Stand-in for the app's string decoder (decoder.DecoderFacade), which no registry serves: it decodes nothing.
package decoder;

/**
 * The calls that would decode hidden strings. The encoded text is not in the source, so these
 * return their input unchanged; they never decode.
 */
public final class DecoderFacade {
    private DecoderFacade() {
    }

    public static String decode(String text, char a, char b) {
        return text;
    }

    public static String decodeExtended(String text, char a, char b, char c) {
        return text;
    }
}
