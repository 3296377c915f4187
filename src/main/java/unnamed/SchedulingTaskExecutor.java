/*
 * Captures a scheduler, an event and metadata so a synchronization guard can run
 * DefaultScheduler.runScheduled with them as one critical section. execute returns whatever that
 * call returns.
 */
package unnamed;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

final class SchedulingTaskExecutor
implements SynchronizationGuard.CriticalSection
{

	private SchedulingTaskExecutor(DefaultScheduler defaultscheduler, Event event, Metadata metadata)
	{
		runtime = defaultscheduler;
		eventStore = event;
		clock = metadata;
	}

	/**
	 * Returns the interface type so the result can go straight to the guard.
	 */
	public static SynchronizationGuard.CriticalSection create(DefaultScheduler defaultscheduler, Event event, Metadata metadata)
	{
		return new SchedulingTaskExecutor(defaultscheduler, event, metadata);
	}

	@Override
	public Object execute()
	{
		return DefaultScheduler.runScheduled(runtime, eventStore, clock);
	}

	private final DefaultScheduler runtime;
	private final Event eventStore;
	private final Metadata clock;
}
