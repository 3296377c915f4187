/*
 * Converts an A/B test string into ON or OFF.
 */
package com.lanvenix.rei.model.abtest

import java.util.Locale

enum class BundlesType(val content: String) {
    ON(BundlesType.ON_VALUE),
    OFF(BundlesType.OFF_VALUE);

    companion object {
        const val ON_VALUE = "on"
        const val OFF_VALUE = "off"
        private val contentValueMap = values().associateBy(BundlesType::content)

        /**
         * The input is lowercased with Locale.US before lookup, so "ON" gives ON, while empty or
         * unmatched text gives OFF.
         */
        fun valueOfContent(content: String) =
            contentValueMap[content.toLowerCase(Locale.US)] ?: OFF
    }
}
