/*
 * Extension helpers over PeopleUIObject for display text, list position, matching by name and
 * contact details, and age classification. The age checks compare against ageRangeValues(), using
 * its first value as the upper bound and its last as the lower bound.
 */
@file:JvmName("PeopleUIObjectKt")

package com.lanvenix.rei.model.classevent.participant

import com.valrivio.mobile.model.events.cart.PeopleItem
import com.lanvenix.rei.ui.classevent.participant.ageRangeValues

/**
 * A null name part prints as the text "null" through the string template.
 */
fun PeopleUIObject.getDisplayName(): String {
    return "${firstName} ${lastName}"
}

/**
 * With no id, returns the next free position, e.g. 3 entries gives 4. Otherwise it returns 1 plus
 * the index of the entry with the same id, e.g. index 2 gives 3, or 1 if no entry matches.
 */
fun PeopleUIObject.getParticipantOrderNumber(peopleUIObjects: ArrayList<PeopleUIObject>?): Int {
    var startValue = 1
    return if(id == null) {
        if(peopleUIObjects == null) {
            startValue
        } else {
            startValue + peopleUIObjects.size
        }
    } else {
        peopleUIObjects?.forEachIndexed { index, item ->
            if(item.id == this.id) {
                startValue += index
            }
        }
        startValue
    }
}

fun PeopleUIObject.isSameInfos(item: PeopleUIObject): Boolean {
    return (firstName == item.firstName)
            && (lastName == item.lastName)
            && (phone == item.phone)
            && (email == item.email)
}

fun PeopleUIObject.isSameInfos(item: PeopleItem): Boolean {
    return (firstName == item.firstName)
            && (lastName == item.lastName)
            && (email == item.email)
            && (phone == item.phone)
}

/**
 * The adult check applies to this object only, not to item.
 */
fun PeopleUIObject.isSameAdutInfos(item: PeopleUIObject): Boolean {
    return (firstName == item.firstName)
            && (lastName == item.lastName)
            && (email == item.email)
            && (phone == item.phone)
            && (isAdult())
}

/**
 * Returns false when ageRangeValues() is empty.
 */
fun PeopleUIObject.isAdult(): Boolean {
    val adultAge = ageRangeValues().map { it.toInt() }.firstOrNull()
    return adultAge?.let {
        age > it
    } ?: false
}

/**
 * Inclusive on both bounds; returns false when the range is empty.
 */
fun PeopleUIObject.isYouth(): Boolean {
    var youthValue = false
    val maxAge = ageRangeValues().map { it.toInt() }.firstOrNull()
    val minAge = ageRangeValues().map { it.toInt() }.lastOrNull()
    if(maxAge != null && minAge != null) {
        youthValue = (age <= maxAge) && (age >= minAge)
    }
    return youthValue
}

/**
 * Reads the digits as feet then inches and ignores any later digits, e.g. 58 gives 5 ft 8"; null
 * or a single digit gives "".
 */
fun PeopleUIObject.getHeightDisplay(): String {
    var displayValue = ""
    height?.let {
        if(it.toString().length >= 2) {
            displayValue = "${it.toString()[0]} ft ${it.toString()[1]}\""
        }
    }
    return displayValue
}

const val DEFAUL_AGE = 18
const val MIN_HEIGHT = 30
