/*
 * Orders stores alphabetically by display name; compareValues puts a null name before any non-null
 * one.
 */
package com.lanvenix.rei.ui.store

import com.valrivio.mobile.model.store.RetailStore

class StoreDisplayNameComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int = compareValues((o1 as RetailStore).displayName, (o2 as RetailStore).displayName)
}
