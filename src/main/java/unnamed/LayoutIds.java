/*
 * Holds one layout resource id as a constant, set in a static block.
 */
package unnamed;

public final class LayoutIds {
    public static final int CONTENT_LAYOUT;

    static {
        CONTENT_LAYOUT = 2130968813;
    }
}
