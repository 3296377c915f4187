package unnamed;

/**
 * A request that sends JSON (it gets a JSON Content-Type header).
 */
public interface JsonCallback<T> extends Callback2<T> {
}
