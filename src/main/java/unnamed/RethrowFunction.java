/*
 * Singleton row mapper that casts its argument to Throwable and hands it to DatabaseStore; throw
 * null means apply never returns normally.
 */
package unnamed;

final class RethrowFunction implements DatabaseStore.RowMapper {

  private static final RethrowFunction INSTANCE = new RethrowFunction();

  private RethrowFunction() {}

  public static DatabaseStore.RowMapper get() {
    return INSTANCE;
  }

  @Override
  public Object apply(
      Object throwable) {
    DatabaseStore.access$2100((Throwable) throwable);
    throw null;
  }
}
