package com.lanvenix.rei.model.classevent.participant

import com.valrivio.mobile.model.events.cart.EventCartResponse

/**
 * Same shape as ParticipantResponse, but both fields can be reassigned.
 */
class SeatResponse(
    var peopleUIObjects: ArrayList<PeopleUIObject>,
    var eventCartResponse: EventCartResponse
) {

}
