package com.lanvenix.rei.util

/**
 * Request outcome callbacks: success carries the result string, failure an error message.
 */
interface ResultCallback {

    /**
     * Called when a request completes successfully.
     *
     * @param result The result of the request
     */
    fun onSuccess(result: String)

    /**
     * Called when a request is cancelled.
     */
    fun onCancel()

    /**
     * Called when a request fails.
     *
     * @param message The error message
     */
    fun onError(message: String)

}
