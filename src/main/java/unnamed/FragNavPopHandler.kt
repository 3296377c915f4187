/*
 * Navigation controller that only acts on pops: popFragment hands index and the options to the pop
 * controller's tryPopFragments and returns true when the count it returns is above zero.
 */
package unnamed

import android.os.Bundle
import com.ncapdevi.fragnav.FragNavPopController
import com.ncapdevi.fragnav.FragNavTransactionOptions

class FragNavPopHandler(fragNavPopController: FragNavPopController) : BaseFragNavController(fragNavPopController) {
    /**
     * Pops fragments through the pop controller
     *
     * @return Whether any fragment was popped
     */
    @Throws(UnsupportedOperationException::class)
    override fun popFragment(index: Int, transactionOptions: FragNavTransactionOptions?): Boolean {
        return fragNavPopController.tryPopFragments(index, transactionOptions) > 0
    }


    /**
     * Restoring state, switching tabs and saving state are all no-ops here.
     */
    override fun restoreState(bundle: Bundle?) {

    }

    override fun switchTab(index: Int) {
    }

    override fun onSaveInstanceState(outState: Bundle) {

    }
}
