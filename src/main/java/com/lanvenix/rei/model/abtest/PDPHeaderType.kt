/*
 * Converts an A/B test string into OLD or NEW, falling back to OLD.
 */
package com.lanvenix.rei.model.abtest

enum class PDPHeaderType(val content: String) {
    OLD(PDPHeaderType.OLD_VALUE),
    NEW(PDPHeaderType.NEW_VALUE);

    companion object {
        const val OLD_VALUE = "old"
        const val NEW_VALUE = "new"
        private val contentValueMap = values().associateBy(PDPHeaderType::content)

        /**
         * The lookup is case-sensitive, so "new" gives NEW but "NEW" gives OLD.
         */
        fun valueOfContent(content: String) =
            contentValueMap[content] ?: OLD
    }
}
