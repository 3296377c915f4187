package unnamed;

import android.database.Cursor;

/**
 * Reads columns of the current cursor row by name.
 */
public final class CursorUtils {

    private CursorUtils() {
    }

    /** The string in the named column, or null when the cursor has no such column or it is null. */
    public static String getColumnString(String column, Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }
}
