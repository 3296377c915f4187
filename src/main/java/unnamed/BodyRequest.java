package unnamed;

/**
 * A request with a text body (see {@link Callback2#setBody}).
 */
public interface BodyRequest<T> extends Callback2<T> {
}
