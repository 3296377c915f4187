/*
 * Mutable holder for one filter row's text, type, count and payload.
 */
package com.lanvenix.rei.ui.search.filter

class FilterItem {
    var title: String = ""
    var subtitle: String = ""
    var type: String = ""
    var count: Int = 0
    var payload: Any? = null
}
