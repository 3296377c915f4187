/*
 * Callback2 for a result type, with no added methods.
 */
package unnamed;

public interface ResultCallback<Result> extends Callback2<Result> {

}
