/*
 * Holds one year's reward eligibility along with a mutable list of breakdown entries.
 */
package com.lanvenix.rei.model.dividend

import java.util.ArrayList

class RewardsUIObject {
    var rewardYear: Int = 0
    var eligible: Boolean = false
    var breakdowns: ArrayList<BreakoutsUIObject> = ArrayList()
}
