/*
 * Iterates from first toward last by step; whether any element exists is settled once from the
 * sign of step, and reaching an element equal to last clears hasNext instead of stepping again.
 */
package unnamed

class IntProgressionIterator(first: Int, last: Int, private val step: Int) : IntIterator() {
    private val finalElement = last
    private var hasNext: Boolean = if (step > 0) first <= last else first >= last
    private var next = if (hasNext) first else finalElement

    override fun hasNext(): Boolean = hasNext

    override fun nextInt(): Int {
        val value = next
        // For example, first 1, last 5, step 2 yields 1, 3, 5, after which nextInt throws
        // NoSuchElementException.
        if (value == finalElement) {
            if (!hasNext) throw kotlin.NoSuchElementException()
            hasNext = false
        }
        else {
            next += step
        }
        return value
    }

}
