/*
 * Holds one reward amount with an optional expiry date, which is shown as a short date string.
 */
package com.lanvenix.rei.model.dividend

import com.lanvenix.rei.util.DateUtils
import java.util.Date

class BreakoutsUIObject {
    var expireDate: Date? = null
    var rewardName: String = ""
    var amountValue: Double = 0.0
    var expiresSoon: Boolean = false

    /**
     * Returns an empty string when expireDate is null.
     */
    fun getExpirationDateDisplayString(): String {
        return expireDate?.let {
            DateUtils.formatShortDate(it)
        } ?: ""
    }
}
