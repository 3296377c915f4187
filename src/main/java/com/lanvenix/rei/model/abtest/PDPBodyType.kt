/*
 * Converts an A/B test string into OLD or NEW.
 */
package com.lanvenix.rei.model.abtest

import java.util.Locale

enum class PDPBodyType(val content: String) {
    OLD(PDPBodyType.OLD_VALUE),
    NEW(PDPBodyType.NEW_VALUE);

    companion object {
        const val OLD_VALUE = "old"
        const val NEW_VALUE = "new"
        private val contentValueMap = values().associateBy(PDPBodyType::content)

        /**
         * The input is lowercased with Locale.US before lookup, so "NEW" gives NEW, and unmatched
         * text falls back to OLD.
         */
        fun valueOfContent(content: String) =
            contentValueMap[content.toLowerCase(Locale.US)] ?: OLD
    }
}
