package unnamed;

/**
 * A request that posts a body or form parameters.
 */
public interface PostRequest<T> extends Callback2<T> {
}
