package unnamed;

/**
 * Generic callback for a result.
 *
 */
public interface ResultCallback2<Result> extends Callback2<Result> {
}
