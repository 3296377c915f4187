package unnamed

/**
 * A range defined by its outermost values.
 */
class ClosedIntRange(start: Int, endInclusive: Int)
    : Iterable<Int> by IntProgression.fromClosedRange(start, endInclusive, +1) {

    val first: Int = start
    val last: Int = endInclusive

    fun contains(value: Int): Boolean = first <= value && value <= last

    val endValue: Int?
        get() = last

    val startValue: Int?
        get() = first

    fun isEmpty(): Boolean = first > last


    /**
     * Checks whether the specified [other] object is equal to this range.
     *
     * Two ranges are considered equal if both are empty or if their [first] and [last] values are equal.
     */
    override fun equals(other: Any?): Boolean =
            other is ClosedIntRange && (isEmpty() && other.isEmpty()
                    || first == other.first && last == other.last)

    /**
     * Every empty range hashes to -1, matching equals, where 5..2 equals 1..0.
     */
    override fun hashCode(): Int =
            if (isEmpty()) -1 else (31 * first + last)

    override fun toString(): String = "$first..$last"

    
    companion object {
        /**
         * Start 1 and end 0 make first > last, so this is empty.
         */
        private val EMPTY = ClosedIntRange(1, 0)
        val empty: ClosedIntRange
            get() = EMPTY
    }
}
