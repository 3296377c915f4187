/*
 * Lets a ViewGroup's children be iterated in for-loops or as a Sequence. The iterator reads
 * childCount and getChildAt live, and each Sequence pass creates a fresh iterator.
 */
package unnamed

import android.view.View
import android.view.ViewGroup

public val ViewGroup.children: Sequence<View>
    get() = object: Sequence<View> {
        override fun iterator(): Iterator<View> = this@children.iterator()
    }

operator fun ViewGroup.iterator(): MutableIterator<View> {
    class ChildViewIterator : MutableIterator<View> {
        private var index = 0

        override fun hasNext() = index < childCount

        override fun next() = getChildAt(index++) ?: throw IndexOutOfBoundsException()

        /**
         * Removes the child just returned and steps index back, so the next child is not skipped.
         */
        override fun remove() = removeViewAt(--index)
    }
    return ChildViewIterator()
}
