/*
 * Declares the reactive calls for class and event bookings: reserving or changing seats, updating
 * a participant, adding to and checking out a cart, cancelling or deleting, and listing classes
 * and events. Each call returns an rx Observable of its response type instead of a direct value.
 */
package com.valrivio.domain.rei.classevent

import com.valrivio.mobile.model.events.cart.EventCartResponse
import com.lanvenix.rei.model.classevent.CartEventPaymentObject
import com.lanvenix.rei.model.classevent.ClassEvent
import com.lanvenix.rei.model.classevent.ClassEventResults
import com.lanvenix.rei.model.classevent.participant.PeopleUIObject
import com.lanvenix.rei.model.classevent.participant.SeatResponse
import retrofit.client.Response
import rx.Observable

interface ClassEventApi {

    fun reserveSeats(participant: PeopleUIObject, people: java.util.ArrayList<PeopleUIObject>): Observable<SeatResponse>

    fun changeSeats(participant: PeopleUIObject, people: java.util.ArrayList<PeopleUIObject>): Observable<SeatResponse>

    fun updateParticipant(eventId: Int,
                          firstName: String,
                          lastName: String,
                          email: String,
                          phone: String): Observable<Response>

    fun addToCart(eventId: Int, cartQuantity: Long): Observable<EventCartResponse>

    /**
     * Takes the cart id and expected total price together with the items and participants; the
     * payment object is nullable.
     */
    fun checkoutEvents(cart_id: String, expected_total_price: Int, items: java.util.ArrayList<ClassEvent>, participants: java.util.ArrayList<PeopleUIObject>, payment: CartEventPaymentObject?): Observable<EventCartResponse>

    fun cancelEvent(eventId: String): Observable<Response>
    /**
     * cartItemId defaults to 0 when the caller omits it.
     */
    fun deleteEvent(cartId: String, 
                    cartItemId: Int = 0): Observable<EventCartResponse>
    /**
     * Unless overridden, count is 100, offset is 0 and countMax is 1000.
     */
    fun getClassesAndEvents(facetKeys: String,
                            count: Int = 100,
                            offset: Int = 0,
                            countMax: Int = 1000): Observable<ClassEventResults>
    fun getClassEvents(productId: String) : Observable<List<ClassEvent>>
}
