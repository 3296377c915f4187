/*
 * Builds comparators that compare two values key by key: each selector pulls out a Comparable, and
 * the first selector whose keys differ decides the order, with null sorting before any non-null
 * key.
 */
package unnamed

import java.util.Comparator

object ComparatorUtils {

    fun <T> comparatorOf(vararg selectors: UnaryFunction<in T, out Comparable<*>>): Comparator<T> {
        // At least one selector is required; with none, require throws IllegalArgumentException.
        require(selectors.isNotEmpty())
        return Comparator { a, b -> compareAll(a, b, selectors) }
    }


    private fun <T> compareAll(
        a: T,
        b: T,
        selectors: Array<out UnaryFunction<in T, out Comparable<*>>>
    ): Int {

        for (selector in selectors) {

            val aVal = selector.invoke(a)
            val bVal = selector.invoke(b)


            val result = compareNullable(aVal, bVal)


            if (result != 0) return result
        }

        return 0
    }

    fun <T : Comparable<*>> compareNullable(
        aVal: T?,
        bVal: T?
    ): Int {

        // The same reference, including both null, compares equal; null against 5 gives -1 and 5
        // against null gives 1.
        if (aVal === bVal) return 0
        if (aVal == null) return -1
        if (bVal == null) return 1

        @Suppress("UNCHECKED_CAST")
        return (aVal as Comparable<Any>).compareTo(bVal)
    }
}
