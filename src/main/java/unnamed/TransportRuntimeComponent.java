/*
 * Builds the object graph for the transport runtime by hand: a Builder takes the application
 * context, and the constructor wires providers from that context up to the TransportRuntime. Some
 * providers are wrapped with SingletonProvider.of, and the rest are plain factories. The same
 * sqliteEventStoreProvider is handed to the scheduler, uploader and work initializer for several
 * store arguments, and getSchedulingStore reads from it too.
 */
package unnamed;

import android.content.Context;

import com.google.android.datatransport.runtime.backends.CreationContextFactory_Factory;
import com.google.android.datatransport.runtime.backends.MetadataBackendRegistry_Factory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader_Factory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer_Factory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import java.util.concurrent.Executor;

import javax.inject.Provider;

final class TransportRuntimeComponent extends RuntimeComponent
{
	private static final class Builder
	implements RuntimeComponent.ComponentBuilder
	{

		@Override
		public RuntimeComponent build()
		{
			// build needs the context set first; Checks.requireSet is called with it before the
			// component is created.
			Checks.requireSet(applicationContext, Context.class);
			return new TransportRuntimeComponent(applicationContext);
		}

		@Override
		public RuntimeComponent.ComponentBuilder setApplicationContext(Context context)
		{
			bindContext(context);
			return this;
		}

		public Builder bindContext(Context context)
		{
			// The context goes through Checks.requireNonNull before it is stored.
			Checks.requireNonNull(context);
			applicationContext = (Context)context;
			return this;
		}

		private Context applicationContext;

	}


	public static RuntimeComponent.ComponentBuilder builder()
	{
		return new Builder();
	}

	private TransportRuntimeComponent(Context context)
	{
		initialize(context);
	}

	private void initialize(Context context)
	{
		// Order matters: each provider is built from fields assigned on earlier lines, so moving a
		// line above its inputs would pass a still-null field.
		executor = SingletonProvider.of(ExecutorFactory.create());
		applicationContext = InstanceProvider.of(context);
		creationProvider = CreationContextFactory_Factory.create(applicationContext, EventClockFactory.create(), UptimeClockFactory.create());
		// The cast matches the type CreationContextFactory_Factory.create returns, which is kept
		// in a raw Provider field.
		backendRegistryProvider = SingletonProvider.of(MetadataBackendRegistry_Factory.create(applicationContext, (CreationContextFactory_Factory)creationProvider));
		// In the shown wiring this provider feeds only the SQLite store below.
		eventStoreProvider = DatabaseHelperFactory.create(applicationContext, SchemaVersionFactory.create(), DatabaseNameFactory.create());
		sqliteEventStoreProvider = SingletonProvider.of(SqliteEventStoreFactory.create(EventClockFactory.create(), UptimeClockFactory.create(), StoreConfigFactory.create(), eventStoreProvider));
		schedulerConfigProvider = SchedulerConfigFactory.create(EventClockFactory.create());
		// The work scheduler gets the store, scheduler config and an uptime clock along with the
		// context.
		jobSchedulerProviderHelper = WorkSchedulerFactory.create(applicationContext, (Provider)sqliteEventStoreProvider, (SchedulerConfigFactory)schedulerConfigProvider, UptimeClockFactory.create());
		// sqliteEventStoreProvider fills two store parameters with the same provider.
		schedulerProvider = DefaultSchedulerFactory.create(executor, backendRegistryProvider, (WorkSchedulerFactory)jobSchedulerProviderHelper, (Provider)sqliteEventStoreProvider, (Provider)sqliteEventStoreProvider);
		// The uploader shares the executor, backend registry and work scheduler with the other
		// parts, and takes the store for two parameters.
		jobInfoSchedulerProvider = Uploader_Factory.create(applicationContext, backendRegistryProvider, (Provider)sqliteEventStoreProvider, jobSchedulerProviderHelper, executor, (Provider)sqliteEventStoreProvider, EventClockFactory.create());
		jobSchedulingProvider = WorkInitializer_Factory.create(executor, (Provider)sqliteEventStoreProvider, jobSchedulerProviderHelper, (Provider)sqliteEventStoreProvider);
		// Top of the graph: the runtime combines the scheduler, uploader and work initializer
		// built above.
		workInitializerProvider = SingletonProvider.of(TransportRuntimeFactory.create(EventClockFactory.create(), UptimeClockFactory.create(), (Provider)schedulerProvider, jobInfoSchedulerProvider, jobSchedulingProvider));
	}

	@Override
	EventStore getSchedulingStore()
	{
		// Reads through the provider on each call.
		return sqliteEventStoreProvider.get();
	}

	@Override
	TransportRuntime getWorkInitializer()
	{
		return workInitializerProvider.get();
	}

	/**
	 * Executor shared by the scheduler, uploader and work initializer.
	 */
	private Provider<Executor> executor;
	private Provider<Context> applicationContext;
	private Provider backendRegistryProvider;
	private Provider creationProvider;
	private Provider eventStoreProvider;
	/**
	 * One provider reused for every store argument in the wiring.
	 */
	private Provider<SqliteEventStore> sqliteEventStoreProvider;
	private Provider<SchedulerConfig> schedulerConfigProvider;
	private Provider<WorkScheduler> jobSchedulerProviderHelper;
	private Provider<DefaultScheduler> schedulerProvider;
	private Provider<Uploader> jobInfoSchedulerProvider;
	private Provider<WorkInitializer> jobSchedulingProvider;
	private Provider<TransportRuntime> workInitializerProvider;
}
