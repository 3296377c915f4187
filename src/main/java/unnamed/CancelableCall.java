package unnamed;

/**
 * A call that can be enqueued, cloned and canceled.
 */
public interface CancelableCall<T> extends Cloneable {
	/**
     * Enqueues this call; the outcome is passed to the responseCallback.
     *
     * @param responseCallback the call's responseCallback.
     */
    void enqueue(ResponseCallback<T> responseCallback);
    
    /**
     * Returns whether this call was canceled.
     */
    boolean isCanceled();
    
    /**
     * Returns a copy of this call.
     */
    CancelableCall<T> clone();
}
