/*
 * Orders breakdown view objects by expireDate, earliest first. compareValues puts null dates
 * before any date, and mergeRewardsByYear in MappingUtil sorts each year's breakdowns with it.
 */
package com.valrivio.domain.util

import com.lanvenix.rei.model.dividend.BreakoutsUIObject

import java.util.Comparator

import kotlin.comparisons.compareValues

class ExpireDateComparator : Comparator<BreakoutsUIObject> {
    override fun compare(o: BreakoutsUIObject, o1: BreakoutsUIObject): Int {
        return compareValues(o.expireDate,o1.expireDate)
    }

}
