package unnamed

import java.net.URL

/**
 * Reads the whole content behind this URL into a byte array and closes the stream.
 */
internal fun URL.readUrlBytes(): ByteArray {
    val stream = this.openStream()
    val bytes = try {
        stream.readBytes()
    } catch (e: Throwable) {
        // The read error stays primary; a close failure is attached to it as suppressed.
        CloseableUtil.closeSuppressing(stream, e)
        throw e
    }
    // A failure while closing here propagates to the caller.
    CloseableUtil.closeSuppressing(stream, null)
    return bytes
}
