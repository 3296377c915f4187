/*
 * Adds a long index to QueueBase. Because the field is volatile, its reads and writes are atomic
 * and visible across threads.
 */
package unnamed;

@SuppressWarnings("UnusedDeclaration")
abstract class IndexedQueue<E> extends QueueBase<E>{

    private volatile long index;

    public IndexedQueue(int maxSize) {
        super(maxSize);
    }

    protected final long getIndex() {
        return index;
    }

    protected final void setIndex(long newValue) {
        this.index = newValue;
    }
}
