// Stand-in for the device-risk SDK's string decoder (app.net.client.StringDecoder), which no registry serves:
// it decodes nothing.
package app.net.client;

/**
 * The calls that would decode the SDK's hidden strings. The encoded text is not in the source, so these
 * return their input unchanged; they never decode.
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(String text, char a, char b) {
        return text;
    }

    public static String decodeKeyed(String text, char a, char b, char c) {
        return text;
    }

    public static String decodeExtended(String text, char a, char b, char c) {
        return text;
    }
}
