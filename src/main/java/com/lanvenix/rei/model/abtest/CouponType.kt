/*
 * Converts an A/B test string into ON or OFF.
 */
package com.lanvenix.rei.model.abtest

import java.util.Locale

enum class CouponType(val content: String) {
    ON(CouponType.ON_VALUE),
    OFF(CouponType.OFF_VALUE);

    companion object {
        const val ON_VALUE = "on"
        const val OFF_VALUE = "off"
        private val contentValueMap = values().associateBy(CouponType::content)

        /**
         * The input is lowercased with Locale.US before lookup, so "Off" gives OFF, and any other
         * text, including empty, gives OFF.
         */
        fun valueOfContent(content: String) =
            contentValueMap[content.toLowerCase(Locale.US)] ?: OFF
    }
}
