// Stand-in for the device-risk SDK's second string decoder (app.net.client.NameDecoder), which no registry
// serves: it decodes nothing.
package app.net.client;

/**
 * The calls that would decode the SDK's hidden class and method names. The encoded text is not in the
 * source, so these return their input unchanged; they never decode.
 */
public final class NameDecoder {
    private NameDecoder() {
    }

    public static String decode(String text, char a, char b) {
        return text;
    }

    public static String decodeKeyed(String text, char a, char b, char c) {
        return text;
    }
}
