/*
 * Integer resource identifiers for a label, a hint and an error text.
 */
package unnamed;

public final class ResIds {
    public static final int labelResId = 2131887914;
    public static final int hintResId = 2131887915;
    public static final int errorResId = 2131887921;
}
