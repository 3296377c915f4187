package unnamed

/**
 * Callbacks from the delete presenter, called on the main thread.
 */
interface WishListView {

    /**
     * Show a message with the given string resource ID
     *
     * @param messageId
     */
    fun showMessage(messageId: Int)

    /**
     * Show the given error message
     *
     * @param message
     */
    fun showError(message: String)

    /**
     * Hide the progress indicator
     *
     */
    fun hideProgress()

    /**
     * Delete was successful
     */
    fun onDeleteSuccess()

    /**
     * Notify that user is logged out
     */
    fun onNotLoggedIn()
}
