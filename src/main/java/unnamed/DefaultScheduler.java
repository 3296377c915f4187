/*
 * Takes an event with its metadata and does the work on the injected executor. There it looks up
 * the event's backend by name, lets that backend decorate the metadata, then persists the event
 * and schedules its upload inside one synchronizer section. The callback gets null on success, an
 * IllegalArgumentException when no backend is registered, or any exception thrown on the way.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import javax.inject.Inject;

/**
 * Default Scheduler implementation.
 */
public class DefaultScheduler implements ResultCallback3 {

  private final Executor executor;
  final com.google.android.datatransport.runtime.backends.e backendRegistry;
  final com.google.android.datatransport.runtime.scheduling.jobscheduling.r scheduler;
  final EventStore eventStore;
  final com.google.android.datatransport.runtime.synchronization.a synchronizer;

  /**
   * The logger is named after TransportRuntime, so warnings from here appear under that class's
   * name.
   */
  static final Logger LOGGER = Logger.getLogger(TransportRuntime.class.getName());

  @Inject
  public DefaultScheduler(
      Executor executor,
      com.google.android.datatransport.runtime.backends.e backendRegistry,
      com.google.android.datatransport.runtime.scheduling.jobscheduling.r scheduler,
      EventStore eventStore,
      com.google.android.datatransport.runtime.synchronization.a synchronizer) {
    this.executor = executor;
    this.backendRegistry = backendRegistry;
    this.scheduler = scheduler;
    this.eventStore = eventStore;
    this.synchronizer = synchronizer;
  }

  @Override
  public void onComplete(
      Event event, Metadata context, com.google.android.datatransport.g callback) {
    // onComplete returns at once. Lookup, persistence and scheduling all run later on the
    // executor's thread.
    executor.execute(() -> {
      try {
        com.google.android.datatransport.runtime.backends.l backend =
            backendRegistry.a(event.getBackendName());
        // An unknown backend name ends the task here and fails the callback, and nothing is
        // persisted.
        if (backend == null) {
          String errorMsg = String.format(
              "Transport backend '%s' is not registered", event.getBackendName());
          LOGGER.warning(errorMsg);
          callback.a(new IllegalArgumentException(errorMsg));
          return;
        }
        // Persistence uses the metadata returned by the backend, not the context passed in.
        Metadata decoratedContext = backend.b(context);
        // persist and schedule the upload in one critical section
        synchronizer.c(() -> {
          eventStore.persist(event, decoratedContext);
          scheduler.a(event, 1);
          return null;
        });
        // Reached only when the synchronizer section returned without throwing.
        callback.a(null);
      } catch (Exception e) {
        LOGGER.warning("Error scheduling event " + e.getMessage());
        callback.a(e);
      }
    });
  }

}
