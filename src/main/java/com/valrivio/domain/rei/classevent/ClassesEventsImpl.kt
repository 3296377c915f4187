/*
 * Wraps a ShopApi repository's class-and-event search, wait-list, seat and cart calls as Rx
 * Observables. Search responses are filtered in place by matchesSearch, which drops cancelled or
 * closed registrations and, for a program id other than 0, events of other programs. MappingUtil
 * then turns the filtered response into ClassEventResults. Seat changes build a new participant
 * list, validate it, map it to a request through MappingUtil, and return that list together with
 * the server reply in a SeatResponse. Validation failures reach callers as GenericError through
 * onError.
 */
package com.valrivio.domain.rei.classevent

import com.valrivio.domain.GenericError
import com.valrivio.domain.util.MappingUtil
import com.valrivio.mobile.model.classandevent.ClassEventSearchResponse
import com.valrivio.mobile.model.classandevent.EventsItem
import com.valrivio.mobile.model.classandevent.WaitListRequest
import com.valrivio.mobile.model.events.cart.EventCartResponse
import com.lanvenix.rei.api.AccountResourceManager as ReiAccountManager
import com.lanvenix.rei.model.classevent.CartEventPaymentObject
import com.lanvenix.rei.model.classevent.ClassEvent
import com.lanvenix.rei.model.classevent.ClassEventResults
import com.lanvenix.rei.model.classevent.participant.PeopleUIObject
import com.lanvenix.rei.model.classevent.participant.SeatResponse
import com.lanvenix.rei.model.classevent.participant.getDisplayName
import com.lanvenix.rei.model.classevent.participant.isAdult
import com.lanvenix.rei.ui.classevent.activites
import com.lanvenix.rei.ui.classevent.distances
import com.lanvenix.rei.util.EmailValidator
import com.lanvenix.rei.util.hasSameInfoItem as containsSameAdultInfo
import com.lanvenix.rei.util.replaceOrAddExistingParticipant as replaceOrAddParticipant
import retrofit.client.Response
import rx.Observable
import unnamed.DefaultReiRepository
import unnamed.ShopApi
import java.util.Locale

/**
 * Defaults to DefaultReiRepository; any other ShopApi can be passed in instead.
 */
class ClassesEventsImpl(
    private val reiRepository: ShopApi = DefaultReiRepository()
) : ClassesEventsInteractor {
    /**
     * Statuses are lowercased with Locale.US before the check, so "Cancelled" or "CLOSED" are
     * excluded as well.
     */
    private val excludedStatuses = listOf("cancelled", "closed")

    override fun getStoreClassesAndEvents(location: String): Observable<List<ClassEvent>?> {
        // The first entries of the filter lists are the default distance and activity
        val radius = distances[0].miles
        val program = activites[0].value

        // Asks for up to 500 results, keeps the first five that match, and writes them back into
        // the response so the mapper sees only those five. The result can be null when the mapping
        // returns null.
        return reiRepository
            .searchClassEvents(location, program, radius, 500)
            .doOnNext { classEventSearchResponse ->
                val newEvents = classEventSearchResponse.events.filter {
                    // With the default program, matchesSearch applies only its status filter if
                    // that program's value is 0.
                    matchesSearch(it, program)
                }.take(5)
                // take(5) runs before any sorting, so with 20 matches in server order the five
                // kept are the first five listed, not the five soonest. Only those five are sorted
                // by dateInMill, in the map below.
                classEventSearchResponse.events = newEvents
                // totalResults becomes the trimmed count, at most 5, rather than the server's
                // total.
                classEventSearchResponse.totalResults = newEvents.size
            }
            .map { response ->
                MappingUtil.toClassEventResults(response, location, radius, program)?.classEvents?.sortedBy { it.dateInMill }
            }
    }

    override fun getClassesAndEvents(
        location: String,
        distance: Int,
        activity: Int,
        eventsRequested: Int
    ): Observable<ClassEventResults> {
        // Uses the same filtering as the store search, but keeps every match and does not sort.
        // eventsRequested goes to the server unchanged.
        return reiRepository
            .searchClassEvents(location, activity, distance, eventsRequested)
            .doOnNext { response -> processSearchResults(response, activity) }
            .map { response -> MappingUtil.toClassEventResults(response, location, distance, activity) }
    }

    override fun updateParticipant(
        eventId: Int,
        firstName: String,
        lastName: String,
        email: String,
        phoneNumber: String
    ): Observable<Response> {
        // joinWaitList is only reached when validation emits a request. A validation error skips
        // the network call.
        return validateWaitListObject(eventId, firstName, lastName, email, phoneNumber)
            .flatMap { reiRepository.joinWaitList(it) }
    }

    override fun reserveSeats(
        currentPeopleUIObject: PeopleUIObject,
        peopleUIObjects: ArrayList<PeopleUIObject>
    ): Observable<SeatResponse> {
        // An empty string means there is no adult conflict. Any other value is the user-facing
        // error text.
        val adultConflictMessage = adultRequiredMessage(currentPeopleUIObject, peopleUIObjects)
        if (adultConflictMessage.isNotEmpty()) {
            return Observable.error(GenericError(adultConflictMessage))
        }

        // Matches on id, so every entry sharing the current one's id is dropped, including all
        // null-id entries when the current id is null.
        val newList = withoutParticipant(currentPeopleUIObject, peopleUIObjects)
        // The SeatResponse carries newList, the list the request was built from, not the caller's
        // original list.
        return Observable.just(newList)
            .flatMap { Observable.just(MappingUtil.createSeatsRequest(it)) }
            .flatMap { reiRepository.reserveEventSeats(it) }
            .flatMap { Observable.just(SeatResponse(newList, it)) }
    }

    override fun changeSeats(
        currentPeopleUIObject: PeopleUIObject,
        peopleUIObjects: ArrayList<PeopleUIObject>
    ): Observable<SeatResponse> {
        // A participant without an id gets one above the current highest before the list is
        // prepared.
        assignParticipantId(currentPeopleUIObject, peopleUIObjects)

        // Filled in doOnNext because later steps replace the list with the server reply, and the
        // SeatResponse still needs the prepared list.
        val newPeopleUIObjects = ArrayList<PeopleUIObject>()
        return prepareParticipants(currentPeopleUIObject, peopleUIObjects)
            .doOnNext { newPeopleUIObjects.addAll(it) }
            .flatMap { Observable.just(MappingUtil.createSeatsRequest(it)) }
            .flatMap { reiRepository.reserveEventSeats(it) }
            .flatMap { Observable.just(SeatResponse(newPeopleUIObjects, it)) }
    }

    override fun deleteEvent(
        sessionId: String,
        defaultCartId: Int
    ): Observable<EventCartResponse> {
        // The removal reply is discarded. The cart is then reloaded using defaultCartId as a
        // string.
        return reiRepository
            .removeEventFromCart(sessionId)
            .flatMap { reiRepository.getEventCartBySession(defaultCartId.toString()) }
    }

    override fun addToCart(
        eventId: Int,
        cartId: Long
    ): Observable<EventCartResponse> {
        // The cart is looked up by the event id as a string. cartId is used only to fetch the
        // account.
        val eventCartObservable = reiRepository.getEventCartBySession(eventId.toString())

        // With no cached account, the account fetch and the cart load run together. zip waits for
        // both, stores the account through convertAndSetResource, and emits only the cart. If
        // either call fails, the whole result fails.
        return if (ReiAccountManager.getInstance().resource == null) {
            Observable.zip(
                reiRepository.getUserAccount(cartId).doOnNext { account ->
                    ReiAccountManager.getInstance().convertAndSetResource(account)
                },
                eventCartObservable
            ) { _, cart -> cart }
        } else {
            eventCartObservable
        }
    }

    override fun checkoutEvents(
        cartEventToken: String,
        userId: Int,
        events: ArrayList<ClassEvent>,
        peopleUIObjects: ArrayList<PeopleUIObject>,
        paymentObject: CartEventPaymentObject?
    ): Observable<EventCartResponse> {
        // Observable.just builds the seats request when this method is called, not when the result
        // is subscribed.
        return Observable.just(MappingUtil.createEventSeatsRequest(events, peopleUIObjects))
            .flatMap { reiRepository.updateEventSeats(cartEventToken, userId, it) }
            .flatMap {
                if (paymentObject == null) {
                    // Without payment details, the seat update is followed by a plain cart read.
                    // With payment details, the cart status is updated instead.
                    reiRepository.getEventCart(cartEventToken, userId)
                } else {
                    reiRepository.updateEventCartStatus(cartEventToken, userId, MappingUtil.toCartEventStatusRequest(paymentObject))
                }
            }
    }

    /**
     * The classes and events near the given address (a store's), as getStoreClassesAndEvents gives them.
     */
    override fun getClassEvents(productId: String): Observable<List<ClassEvent>> {
        // orEmpty turns a null mapping result into an empty list.
        return getStoreClassesAndEvents(productId).map { it.orEmpty() }
    }

    override fun cancelEvent(sessionId: String): Observable<Response> {
        // Passes the session id through unchanged and returns the raw Response.
        return reiRepository.registerEvent(sessionId)
    }

    private fun assignParticipantId(
        peopleUIObject: PeopleUIObject,
        allPeople: ArrayList<PeopleUIObject>
    ) {
        if (peopleUIObject.id == null) {
            // Ids at or below 0 never raise the maximum. For example, ids 2, 7 and null give 8,
            // and an empty list gives 1.
            var highestId = 0
            allPeople.forEach {
                val id = it.id?.toInt()
                if (id != null && id > highestId) {
                    highestId = id
                }
            }
            highestId++
            peopleUIObject.id = highestId
        }
    }

    private fun adultRequiredMessage(
        peopleUIObject: PeopleUIObject,
        allPeople: ArrayList<PeopleUIObject>
    ): String {
        // Only an adult can be blocked from removal. A minor is always removable here.
        if (!peopleUIObject.isAdult()) {
            return ""
        }

        // Only the first minor found is named, even if several list this adult as their
        // accompanying adult.
        val dependent = allPeople.firstOrNull {
            !it.isAdult() && it.accompanyingAdultId == peopleUIObject.id
        } ?: return ""

        // The first line is fixed heading text. The rest names both the adult and the minor.
        return "Adult Required\n" + peopleUIObject.getDisplayName() +
            " is accompanying a minor (" + dependent.getDisplayName() +
            "). First change " + dependent.getDisplayName() +
            "'s accompanying adult before removing " + peopleUIObject.getDisplayName() + "."
    }

    private fun processSearchResults(
        classEventSearchResponse: ClassEventSearchResponse,
        program: Int
    ) {
        // Same filter as the store search, with no cap on the number of events.
        val newEvents = classEventSearchResponse.events.filter {
            matchesSearch(it, program)
        }
        classEventSearchResponse.events = newEvents
        classEventSearchResponse.totalResults = newEvents.count()
    }

    private fun matchesSearch(
        eventsItem: EventsItem?,
        program: Int
    ): Boolean {
        // A null item, registration or status gives a null status. A null status is not in the
        // excluded list, so the status check lets it through.
        val status = eventsItem?.registration?.status?.lowercase(Locale.US)
        if (status in excludedStatuses) {
            return false
        }

        // Program 0 accepts any program. Otherwise a missing activity type or program compares as
        // null and the event is dropped.
        return if (program != 0) {
            eventsItem?.activityType?.program?.id == program
        } else {
            true
        }
    }

    private fun withoutParticipant(
        peopleUIObject: PeopleUIObject,
        allPeople: ArrayList<PeopleUIObject>
    ): ArrayList<PeopleUIObject> {
        // Returns a new ArrayList, so the caller's list is never resized.
        return ArrayList(allPeople.filter { it.id != peopleUIObject.id })
    }

    private fun prepareParticipants(
        peopleUIObject: PeopleUIObject,
        allPeople: ArrayList<PeopleUIObject>
    ): Observable<ArrayList<PeopleUIObject>> {
        // Runs once per subscription. The copy is shallow, so changes to the participant objects
        // themselves show in both lists.
        return Observable.create { subscriber ->
            val peopleCopy = ArrayList(allPeople)
            if (peopleUIObject.id == null) {
                // A new entry that containsSameAdultInfo reports as already present ends the
                // stream with a GenericError instead of being added.
                if (peopleCopy.containsSameAdultInfo(peopleUIObject)) {
                    subscriber.onError(GenericError(
                        "Already has \"${peopleUIObject.getDisplayName()}\" in the participant list."
                    ))
                } else {
                    peopleCopy.add(peopleUIObject)
                    subscriber.onNext(peopleCopy)
                }
            } else {
                if (peopleUIObject.isAdult()) {
                    // Every entry pointing at this adult gets their current name, email and phone.
                    // The filter does not check whether that entry is a minor.
                    allPeople
                        .filter { it.accompanyingAdultId == peopleUIObject.id }
                        .forEach { kid ->
                            kid.accompanyingAdultName = peopleUIObject.getDisplayName()
                            kid.accompanyingAdultEmail = peopleUIObject.email
                            kid.accompanyingAdultPhone = peopleUIObject.phone
                        }
                }

                // The edited entry is placed into the copy, and the copy is emitted.
                peopleCopy.replaceOrAddParticipant(peopleUIObject)
                subscriber.onNext(peopleCopy)
            }
        }
    }

    private fun validateWaitListObject(
        eventId: Int,
        firstname: String?,
        lastname: String?,
        email: String?,
        phone: String?
    ): Observable<WaitListRequest> {
        // Checks run in order and only the first failure is reported. For example, an empty first
        // name plus a bad email yields "First name should not be empty". The phone number is never
        // checked.
        return Observable.create { subscriber ->
            if (firstname.isNullOrEmpty()) {
                subscriber.onError(GenericError("First name should not be empty"))
            } else if (lastname.isNullOrEmpty()) {
                subscriber.onError(GenericError("Last name should not be empty"))
            } else if (!EmailValidator.isValid(email)) {
                subscriber.onError(GenericError("Invalid email"))
            } else {
                subscriber.onNext(createWaitListRequest(eventId, firstname, lastname, email, phone))
            }
        }
    }

    /**
     * Copies the fields as given, so the phone can be null or empty.
     */
    private fun createWaitListRequest(
        eventId: Int,
        firstname: String?,
        lastname: String?,
        email: String?,
        phone: String?
    ): WaitListRequest {
        val waitListRequest = WaitListRequest()
        waitListRequest.eventId = eventId
        waitListRequest.firstName = firstname
        waitListRequest.lastName = lastname
        waitListRequest.email = email
        waitListRequest.phone = phone
        return waitListRequest
    }
}
