package unnamed;

/**
 * A {@link ResultSubscriber}: every callback has a default, so callers override only what they need.
 */
public abstract class UrlSubscriber<T> extends ResultSubscriber<T> {
}
