/*
 * Truncates an ArrayList in place to its first i items.
 */
package com.lanvenix.rei.util

public fun <T> java.util.ArrayList<T>.removeLastItems(i: Int) {
    while (this.size > i) this.removeAt(i)
}
