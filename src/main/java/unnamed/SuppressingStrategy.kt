/*
 * ThrowableHelper strategy that records exception as suppressed on cause through
 * Throwable.addSuppressed.
 */
package unnamed

open class SuppressingStrategy : ThrowableHelper() {
    override fun addSuppressed(cause: Throwable, exception: Throwable) = cause.addSuppressed(exception)
}
