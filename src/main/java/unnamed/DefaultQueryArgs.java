package unnamed;

/**
 * The query arguments of a content provider query that asks for every column of the rows its
 * URI names, in the provider's own order.
 */
public final class DefaultQueryArgs {
    public static final String[] projection = null;
    public static final String selection = null;
    public static final String[] selectionArgs = null;
    public static final String sortOrder = null;

    private DefaultQueryArgs() {
    }
}
