/*
 * Extension helpers that summarise a class registration from event, cart and participant lists.
 * They flag paid items, sold-out events and gear or legal needs, build display strings and compute
 * the total charge. Participants are matched either by a "first last" name string or by id. The
 * total uses member prices for everyone once any participant has a non-empty member value.
 */
package com.lanvenix.rei.util

import com.valrivio.mobile.model.events.cart.RegistrationsItem
import com.lanvenix.rei.model.classevent.CartType
import com.lanvenix.rei.model.classevent.ClassEvent
import com.lanvenix.rei.model.classevent.participant.PeopleUIObject
import com.lanvenix.rei.model.classevent.participant.isAdult
import com.lanvenix.rei.model.classevent.participant.isSameAdutInfos

fun List<RegistrationsItem>.containPaidClass(): Boolean = filter { it.priceCharged > 0 }.any()
/**
 * Names are joined as "first last" with one space, and getPerson matches on that same format, so
 * the two must stay in step.
 */
fun ArrayList<PeopleUIObject>.getAdultPeople(): ArrayList<String> = ArrayList(filter { it.isAdult() }.map { "${it.firstName} ${it.lastName}" })
fun ArrayList<CartType>.getDisplay(): List<String?> = map { it.display }
/**
 * Sold-out titles A and B give "- A\n- B\n"; if no event is sold out the result is empty.
 */
fun ArrayList<ClassEvent>.getEmptyEvents(): String {
    var soldOutEvents = ""
    for (event in this) {
        if (event.availableSpots == 0) {
            soldOutEvents += "- ${event.title}\n"
        }
    }
    return soldOutEvents
}

/**
 * Titles Trail and Road give "(for Trail, Road)"; with no match, joinToString still returns "(for
 * )".
 */
fun ArrayList<ClassEvent>.getGearBikeInstruction(): String = filter { it.bikeRequired }
        .map { it.title }
        .joinToString(separator = ", ", prefix = "(for ", postfix = ")")

fun ArrayList<ClassEvent>.getGearKayakInstruction(): String = filter { it.kayakRequired }
        .map { it.title }
        .joinToString(separator = ", ", prefix = "(for ", postfix = ")")
fun ArrayList<PeopleUIObject>.getPerson(fullName: String): PeopleUIObject? {
    return find { "${it.firstName} ${it.lastName}" == fullName }
}

fun ArrayList<ClassEvent>.getTotalCharged(people: ArrayList<PeopleUIObject>): String {
    val isMember = people.hasMember()
    // Example: member prices 10 and 15, three people and one member give (10+15)*3 = 75 before
    // formatting; a zero sum returns "FREE".
    val totalPrice = this.sumByDouble { if (isMember) it.memberPrice else it.nonMemberPrice } * people.size
    return if (totalPrice == 0.0) "FREE" else StringUtils.CURRENCY_FORMAT.format(totalPrice)
}

fun ArrayList<PeopleUIObject>.hasMember(): Boolean = any { it.member?.isNotEmpty() ?: false }

@Suppress("LoopToCallChain")
fun ArrayList<PeopleUIObject>.hasSameInfoItem(peopleUIObject: PeopleUIObject): Boolean {
    this.forEach {
        if (it.isSameAdutInfos(peopleUIObject)) {
            return true
        }
    }

    return false
}

/**
 * Only the first participant with a matching id is updated in place; an entry is appended only
 * when no id matches.
 */
fun ArrayList<PeopleUIObject>.replaceOrAddExistingParticipant(peopleUIObject: PeopleUIObject) {
    var isAdded = false
    for (participant in this) {
        if (participant.id == peopleUIObject.id) {
            isAdded = true
            participant.update(peopleUIObject)
            break
        }
    }
    if (!isAdded) {
        this.add(peopleUIObject)
    }
}

fun ArrayList<ClassEvent>.requireBike(): Boolean = any { it.bikeRequired }
fun ArrayList<ClassEvent>.requireKayak(): Boolean = any { it.kayakRequired }
fun ArrayList<ClassEvent>.requireLegalQuestion(): Boolean = any { it.legalQuestionRequired }
