package unnamed

import java.io.Closeable

object CloseableUtil {
    /**
     * Closes the closeable. When an error is already pending, a failure while closing is added to it
     * as suppressed so that it does not replace the original error.
     */
    @JvmStatic
    fun closeSuppressing(closeable: Closeable?, possibleError: Throwable?) {
        if (closeable != null) {
            // With no pending error, a failure from close reaches the caller directly.
            if (possibleError == null) {
                closeable.close()
            } else {

                try {
                    closeable.close()
                } catch (throwable: Throwable) {
                    // Attached rather than thrown, so the caller can still rethrow the original
                    // error.
                    possibleError.addSuppressed(throwable)
                }

            }
        }
    }
}
