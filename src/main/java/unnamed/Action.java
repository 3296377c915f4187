package unnamed;

/**
 * Represents an operation performed on a single value, with no return value.
 */
public interface Action<T> {
    /**
     * Callable method that will perform some operation on a parameter.
     */
    public abstract void call(T p);
}
