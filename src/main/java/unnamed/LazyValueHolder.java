package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Lazily holds a {@link ValueFactory}, creating it the first time it is needed.
 */
public final class LazyValueHolder {

	private static final LazyValueHolder INSTANCE = new LazyValueHolder();

	private final AtomicReference<ValueFactory> value;

	LazyValueHolder() {
		this.value = new AtomicReference<>();
	}

	/**
	 * @return The {@link LazyValueHolder} singleton instance.
	 */
	public static LazyValueHolder getInstance() {
		return INSTANCE;
	}

	/**
	 * @return The {@link ValueFactory}. If it has not been requested before, it
	 * is created, stored, and returned.
	 */
	public ValueFactory get() {
		// Two threads may both call create(). compareAndSet keeps only the first value stored, so
		// every caller gets the same instance, though an extra one may be built and dropped.
		if (value.get() == null) {
			value.compareAndSet(null, ValueFactory.create());
		}
		return value.get();
	}
}
