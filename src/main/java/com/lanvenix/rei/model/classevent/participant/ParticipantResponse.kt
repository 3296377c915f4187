/*
 * Holds a participant entry list together with an event cart response, both fixed at construction.
 */
package com.lanvenix.rei.model.classevent.participant

import com.valrivio.mobile.model.events.cart.EventCartResponse

class ParticipantResponse(
    val peopleUIObjects: ArrayList<PeopleUIObject>,
    val eventCartResponse: EventCartResponse
) {

}
