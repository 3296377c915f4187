/*
 * Groups per-year reward entries with a total, starting as an empty list and zero.
 */
package com.lanvenix.rei.model.dividend

class DividendUIObject {
    var rewards: List<RewardsUIObject> = emptyList()
    var totalRewards: Double = 0.0
}
