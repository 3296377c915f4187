package unnamed;

/**
 * The request type the request tasks hand out; see {@link Callback2}.
 */
public interface HttpRequest<T> extends Callback2<T> {
}
