package unnamed;

/**
 * A request sending form parameters (see {@link Callback2#setParams}).
 */
public interface FormRequest<T> extends Callback2<T> {
}
