package unnamed

import android.os.Bundle
import com.ncapdevi.fragnav.FragNavTransactionOptions

/**
 * Contract for tab switching, popping and state save/restore; popFragment reports whether anything
 * popped.
 */
interface FragNavDelegate {

    /**
     * Restores state
     *
     * @param bundle to restore the state from
     */
    abstract fun restoreState(bundle: Bundle?)

    /**
     * Switches the current tab
     *
     * @param index Index of the tab to switch to
     */
    abstract fun switchTab(index: Int)

    /**
     * Pops fragments
     *
     * @return Whether a fragment was popped
     */
    abstract fun popFragment(index: Int, transactionOptions: FragNavTransactionOptions?): Boolean

    /**
     * Saves state
     *
     * @param outState Bundle to store data in
     */
    fun onSaveInstanceState(outState: Bundle)

}
