package unnamed;

/**
 * A request with a JSON body (see {@link Callback2#setBody}).
 */
public interface JsonRequest<T> extends Callback2<T> {
}
