package unnamed;

/**
 * A request to one of the shop's APIs; it carries the API name (see {@link Callback2#setApi}).
 */
public interface ApiCallback<T> extends Callback2<T> {
}
