/*
 * Mutable row state for a sub-filter list: label, checked flag and tag.
 */
package com.lanvenix.rei.ui.search.filter.subfilter

class SubFilterItem {
    var isChecked = false
    var tag: Any? = null
    var label = ""
}
