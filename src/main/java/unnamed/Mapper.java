/*
 * Single-method function from a value of type T to a result of type R.
 */
package unnamed;

public interface Mapper<T, R>
{

	public abstract R apply(T value);
}
