/*
 * Gives a SqliteEventStore the writable database from the held helper, asking the helper again on
 * each request.
 */
package unnamed;

final class WritableDatabaseSupplier
implements SqliteEventStore.DatabaseProducer
{

	private WritableDatabaseSupplier(EventDatabaseHelper helper)
	{
		databaseHelper = helper;
	}

	public static SqliteEventStore.DatabaseProducer create(EventDatabaseHelper helper)
	{
		return new WritableDatabaseSupplier(helper);
	}

	@Override
	public Object getWritableDatabase()
	{
		return databaseHelper.getWritableDatabase();
	}

	private final EventDatabaseHelper databaseHelper;
}
