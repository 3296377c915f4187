package unnamed;

import java.util.concurrent.Executors;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * The schedulers the app runs its background work on: network and disk calls on io(),
 * general background work, CPU-bound work and image decoding on their own pools.
 */
public final class SchedulerProvider {

    private static final Scheduler IMAGE_LOADING =
            Schedulers.from(Executors.newFixedThreadPool(2));

    private SchedulerProvider() {
    }

    /** Network and disk calls. */
    public static Scheduler io() {
        return Schedulers.io();
    }

    /** Background work that is not bound to a particular resource. */
    public static Scheduler background() {
        return Schedulers.io();
    }

    /** CPU-bound work (parsing, sorting, combining results). */
    public static Scheduler computation() {
        return Schedulers.computation();
    }

    /** Downloading and decoding images, kept apart so it cannot starve API calls. */
    public static Scheduler imageLoading() {
        return IMAGE_LOADING;
    }
}
