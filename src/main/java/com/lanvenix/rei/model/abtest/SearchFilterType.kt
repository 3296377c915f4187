/*
 * Converts an A/B test string into ON or OFF.
 */
package com.lanvenix.rei.model.abtest

import java.util.Locale

enum class SearchFilterType(val content: String) {
    ON(SearchFilterType.ON_VALUE),
    OFF(SearchFilterType.OFF_VALUE);

    companion object {
        const val ON_VALUE = "on"
        const val OFF_VALUE = "off"
        private val contentValueMap = values().associateBy(SearchFilterType::content)

        /**
         * The input is lowercased with Locale.US before lookup, so "On" gives ON, and anything
         * unmatched, including empty text, gives OFF.
         */
        fun valueOfContent(content: String) =
            contentValueMap[content.toLowerCase(Locale.US)] ?: OFF
    }
}
