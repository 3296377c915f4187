/*
 * Stateless singleton row mapper that casts each input to a Cursor and hands it to
 * SqlEventStore.readRow.
 */
package unnamed;

import android.database.Cursor;

final class CursorMapper implements SqlEventStore.RowMapper {
  private CursorMapper() {}

  private static final CursorMapper INSTANCE = new CursorMapper();

  public static SqlEventStore.RowMapper getInstance() {
    return INSTANCE;
  }

  @Override
  public Object apply(Object input) {
    return SqlEventStore.readRow((Cursor) input);
  }
}
