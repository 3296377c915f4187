/*
 * Orders reward view objects by rewardYear, oldest first. mergeRewardsByYear in MappingUtil uses
 * it to sort merged years.
 */
package com.valrivio.domain.util

import com.lanvenix.rei.model.dividend.RewardsUIObject

import java.util.Comparator

import kotlin.comparisons.compareValues

class RewardYearComparator : Comparator<RewardsUIObject> {
    override fun compare(o: RewardsUIObject, o1: RewardsUIObject): Int {
        return compareValues(o.rewardYear,o1.rewardYear)
    }

}
