/*
 * Converts remote service models into UI objects, and UI or checkout objects back into request
 * models, mostly by copying fields one to one in stateless functions on a single object. The
 * dividend path is the longest. toDividendUIObject picks a start year, and buildRewardsSince
 * filters rewards and converts their breakdowns with convertBreakdowns. mergeRewardsByYear then
 * groups by year, sorts, marks the soonest expiry and adds placeholders, in that order. The only
 * state held here is dateFormat, one SimpleDateFormat reused by every convertBreakdowns call.
 * Several functions also read app-wide state: string resources through ReiApplication, the cached
 * member info, and the cached store map from RetailStoreUtils.
 */
package com.valrivio.domain.util

import com.google.gson.JsonElement
import com.valrivio.mobile.model.bundles.BundleDetailItemResponse
import com.valrivio.mobile.model.bundles.BundleImage
import com.valrivio.mobile.model.bundles.BundleInfoItemResponse
import com.valrivio.mobile.model.classandevent.ClassEventSearchResponse
import com.valrivio.mobile.model.classandevent.EventsItem
import com.valrivio.mobile.model.dividend.Breakdown
import com.valrivio.mobile.model.dividend.DividendBreakoutResponse
import com.valrivio.mobile.model.dividend.Reward
import com.valrivio.mobile.model.events.cart.EventCartResponse
import com.valrivio.mobile.model.events.cart.PeopleItem
import com.valrivio.mobile.model.events.cart.seatRequest.SeatsRequest
import com.valrivio.mobile.model.events.cart.status.CartEventStatusRequest
import com.valrivio.mobile.model.search.color.ColorFamilyResponse
import com.valrivio.mobile.model.store.RetailStore
import com.valrivio.mobile.model.store.findinstore.Store
import com.valrivio.mobile.model.store.findinstore.StoreSearchResult
import com.valrivio.mobile.model.user.AccountAuthentication
import com.torvoria.recommendations.PlacementResponseInfo
import com.lanvenix.rei.R
import com.lanvenix.rei.ReiApplication
import com.lanvenix.rei.api.MemberCache as ReiMembershipManager
import com.lanvenix.rei.model.PriceRange
import com.lanvenix.rei.model.REIAccountAuthentication
import com.lanvenix.rei.model.SearchRefinement
import com.lanvenix.rei.model.bundle.BUNDLE_TYPE
import com.lanvenix.rei.model.bundle.BundleItemUIObject
import com.lanvenix.rei.model.bundle.BundleUIObject
import com.lanvenix.rei.model.checkout.OrderAddress
import com.lanvenix.rei.model.classevent.CartEventPaymentObject
import com.lanvenix.rei.model.classevent.ClassEvent
import com.lanvenix.rei.model.classevent.ClassEventResults
import com.lanvenix.rei.model.classevent.Partner
import com.lanvenix.rei.model.classevent.participant.PeopleUIObject
import com.lanvenix.rei.model.dividend.BreakoutsUIObject
import com.lanvenix.rei.model.dividend.DividendUIObject
import com.lanvenix.rei.model.dividend.RewardsUIObject
import com.lanvenix.rei.model.membership.MemberShipUIObject
import com.lanvenix.rei.model.product.ProductDetails
import com.lanvenix.rei.model.torvoria.RichRecommendationResponse
import com.lanvenix.rei.model.store.RetailStoreUiObject
import com.lanvenix.rei.ui.search.filter.FilterItem
import com.lanvenix.rei.util.RecommendationUtils
import com.lanvenix.rei.util.RetailStoreUtils
import com.lanvenix.rei.util.DateUtils as DateUtil
import com.lanvenix.rei.util.uuidImageUrl
import org.apache.commons.lang3.StringUtils

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

/**
 * All app-wide mapping, Transformation might need to go here
 *
 */
object MappingUtil {


    /**
     * Keys are lower-cased with Locale.US, so two families that differ only in case collapse into
     * one key, and the later entry overwrites the earlier. Swatches are joined with a bare comma,
     * so swatches a and b give "a,b".
     */
    fun mapColorFamilySwatches(colorFamilyResponse: ColorFamilyResponse): Map<String, String> {
        val colorFamilySwatchMap = mutableMapOf<String, String>()
        colorFamilyResponse.forEach { item ->
            colorFamilySwatchMap[item.colorFamily.toLowerCase(Locale.US)] = item.swatchColors.joinToString(",")
        }
        return colorFamilySwatchMap
    }

    /**
     * Converts SearchRefinement to Filter Item
     * SearchRefinement is what comes back from the remote services
     * FilterItem is what we show to the UI
     * @return FilterItem
     */
    fun convertSearchRefinementTo(searchRefinement: SearchRefinement, count: Int): FilterItem {
        // payload keeps the whole refinement so the selected FilterItem can lead back to its
        // source. The subtitle is set only for a selected refinement. It lists the labels of its
        // selected options, so A selected, B not and C selected give "A, C". It is empty if no
        // option is selected.
        return FilterItem().apply {
            title = searchRefinement.label
            type = searchRefinement.canonicalName
            payload = searchRefinement
            this.count = count
            if (searchRefinement.isSelected) {
                subtitle = searchRefinement.options.asSequence()
                        .filter { fItem -> fItem.isSelected }
                        .joinToString(", ") { selectedItem -> selectedItem.label }
            }
        }
    }

    /**
     * The organizer is always marked as participating at index 0, so the first entry of people is
     * treated as the organizer. Each person is converted with toPeopleItem in list order.
     */
    fun createSeatsRequest(people: ArrayList<PeopleUIObject>): SeatsRequest {
        val seatsRequest = SeatsRequest()
        seatsRequest.isOrganizerIsParticipating = true
        seatsRequest.organizerIndex = 0
        val peopleItems = ArrayList<PeopleItem>()
        for (people1 in people) {
            peopleItems.add(toPeopleItem(people1))
        }
        seatsRequest.people = peopleItems
        return seatsRequest
    }

    /**
     * Builds the same people list as createSeatsRequest and also sends the session id of every
     * event, in the order of the events list.
     */
    fun createEventSeatsRequest(
        events: ArrayList<ClassEvent>,
        people: ArrayList<PeopleUIObject>
    ): SeatsRequest {
        val seatsRequest = SeatsRequest()
        seatsRequest.isOrganizerIsParticipating = true
        seatsRequest.organizerIndex = 0
        val peopleItems = ArrayList<PeopleItem>()
        for (people1 in people) {
            peopleItems.add(toPeopleItem(people1))
        }
        seatsRequest.people = peopleItems
        seatsRequest.events = events.map { it.sessionId }.toTypedArray()

        return seatsRequest
    }

    /**
     * The pattern has no zone field, so text is read in the formatter's default time zone. The
     * instance is shared across all convertBreakdowns calls.
     */
    private val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
    /**
     * Every breakdown of one reward gets the same expireDate, read from the reward's
     * expirationDate and not from the breakdown itself.
     */
    private fun convertBreakdowns(list: List<Breakdown>, reward: Reward): ArrayList<BreakoutsUIObject> {
        val breakoutsUIObjects = ArrayList<BreakoutsUIObject>()
        for (breakdown in list) {
            val breakoutsUIObject = BreakoutsUIObject().apply {
                rewardName = breakdown.balanceTypeLabel
                try {
                    // DateFormat.parse(String) needs only a prefix to match the pattern, so
                    // trailing text after the seconds is ignored. A ParseException leaves
                    // expireDate at its default, and markExpiringSoon skips null dates.
                    expireDate = dateFormat.parse(reward.expirationDate)
                } catch (ignore: ParseException) {
                }
                amountValue = breakdown.balanceAmount
            }
            breakoutsUIObjects.add(breakoutsUIObject)
        }
        return breakoutsUIObjects
    }

    /**
     * Adds a placeholder breakdown to every reward that has no breakdowns.
     *
     * @param rewards list to be updated with placeholders
     */
    private fun addPlaceholderBreakdowns(rewards: ArrayList<RewardsUIObject>) {
        // Runs last in mergeRewardsByYear, after sorting and marking, so the placeholder takes
        // part in neither. Only an empty breakdown list gets one placeholder. Its text depends on
        // eligible: the all-spent message when true, the none-earned message when false.
        for (reward in rewards) {
            if (reward.breakdowns.isEmpty()) {
                val placeholder = BreakoutsUIObject()
                if (reward.eligible) {
                    placeholder.rewardName = ReiApplication.getInstance().getString(R.string.all_rewards_spent)
                } else {
                    placeholder.rewardName = ReiApplication.getInstance().getString(R.string.no_rewards_earned)
                }

                reward.breakdowns.add(placeholder)
            }
        }
    }

    /**
     * Marks all rewards that expire soon.
     *
     * @param rewards list of rewards to go through and mark soon expiring.
     */
    private fun markExpiringSoon(rewards: ArrayList<RewardsUIObject>) {
        // First pass: find the earliest non-null expireDate over every breakdown of every reward.
        // Null dates are skipped.
        var soonExpire: Date? = null

        /* first pass, get soonest breakout date */
        for (reward in rewards) {
            for (breakout in reward.breakdowns) {
                val expire = breakout.expireDate
                if (expire == null) {
                    continue
                } else if (soonExpire == null || soonExpire > expire) {
                    soonExpire = breakout.expireDate
                }
            }
        }

        // With no dated breakdown at all, the expiresSoon flags are left as they were.
        if (soonExpire == null) {
            return
        }

        /* second pass, set the expiringSoon columns */
        for (reward in rewards) {
            for (breakout in reward.breakdowns) {
                val expire = breakout.expireDate
                // Second pass: a breakdown is flagged when DateUtil.areSameDay matches it with the
                // earliest date, so several breakdowns, even in different years, can be flagged.
                // Every other breakdown, including those with a null date, is set to false.
                breakout.expiresSoon = expire != null && DateUtil.areSameDay(soonExpire, expire)
            }
        }
    }

    /**
     * Keeps rewards whose rewardYear is at least rewardsSinceYear. With a start year Y, a reward
     * of Y-1 is dropped and one of Y is kept. With the -1 fallback from toDividendUIObject, every
     * year from -1 up passes. The survivors are merged by year before returning.
     */
    private fun buildRewardsSince(rewards: List<Reward>, rewardsSinceYear: Int): List<RewardsUIObject> {
        val rewardsUIObjects = ArrayList<RewardsUIObject>()

        for (rewardItem in rewards) {
            if (rewardItem.rewardYear >= rewardsSinceYear) {
                val rewardsUIObject = RewardsUIObject().apply {
                    rewardYear = rewardItem.rewardYear
                    eligible = rewardItem.eligible
                    breakdowns = convertBreakdowns(rewardItem.breakdowns, rewardItem)
                }
                rewardsUIObjects.add(rewardsUIObject)
            }
        }
        return mergeRewardsByYear(rewardsUIObjects)
    }

    fun toDividendUIObject(dividendBreakoutResponse: DividendBreakoutResponse): DividendUIObject {
        return DividendUIObject().apply {
            totalRewards = dividendBreakoutResponse.rewardsTotal
            // -1 is the start year when no join year is found, so then buildRewardsSince filters
            // out almost nothing.
            var rewardsFrom = -1
            try {
                // A negative result from yearOf is treated below as no usable join date. One try
                // covers both lookups, so an exception while parsing skips the cache fallback too.
                val joinDate = DateUtil.parseDate(dividendBreakoutResponse.memberJoinDate, "yyyy-MM-dd")
                rewardsFrom = DateUtil.yearOf(joinDate)

                /* fallback to the cached membership join date */
                if (rewardsFrom < 0) {
                    val membershipInfo = ReiMembershipManager.getMemberInfo()
                    // displayJoinDate must be a plain number for toInt. Otherwise the
                    // NumberFormatException is caught below and rewardsFrom keeps its last value.
                    rewardsFrom = membershipInfo.displayJoinDate.toInt()
                }
            } catch (ex: Exception) {
                // The error is only printed; rewards are still built with whatever rewardsFrom
                // holds.
                ex.printStackTrace()
            }

            rewards = buildRewardsSince(dividendBreakoutResponse.rewards, rewardsFrom)
        }
    }

    /**
     * Groups rewards by year, merges each group into its first reward, sorts, then marks and adds
     * placeholders. For [Y1:a, Y2:b, Y1:c], the groups are Y1:[a,c] and Y2:[b]. Then a takes c's
     * breakdowns, and the result is [a, b] ordered by year.
     */
    private fun mergeRewardsByYear(rewards: ArrayList<RewardsUIObject>): List<RewardsUIObject> {

        /* merge rewards by year */
        val merged = ArrayList<RewardsUIObject>()
        // LinkedHashMap keeps the years in first-seen order. The final year sort is what decides
        // the output order.
        val years = LinkedHashMap<Int, ArrayList<RewardsUIObject>>()
        for (i in rewards) {
            years.getOrPut(i.rewardYear) { ArrayList() }.add(i)
        }
        for (year in years.keys) {
            val rewardsInYear = years[year]

            var mergedReward: RewardsUIObject? = null

            if (rewardsInYear != null) {
                for (r in rewardsInYear) {

                    if (mergedReward != null) {
                        /* merge breakdowns in rewards based on year */
                        mergedReward.breakdowns.addAll(r.breakdowns)
                    } else {
                        // The first reward of a year is reused as the merged object. Later rewards
                        // of that year append to its breakdown list, which must therefore be
                        // mutable, as the ArrayList from convertBreakdowns is.
                        mergedReward = r
                    }
                }

                /* sort breakdowns by expiration date */
                if (mergedReward != null) {
                    val breakdowns = mergedReward.breakdowns
                    if (breakdowns.size > 1) {
                        // Ascending expiry, with null dates first per ExpireDateComparator.
                        breakdowns.sortWith(ExpireDateComparator())
                    }
                    merged.add(mergedReward)
                }
            }
        }
        /* sort rewards by year */
        if (merged.size > 1) {
            // Ascending rewardYear, so the oldest year comes first.
            merged.sortWith(RewardYearComparator())
        }

        // Must run after merging, so the earliest date is found across all years and not per
        // reward.
        markExpiringSoon(merged)

        addPlaceholderBreakdowns(merged)

        return merged
    }

    /**
     * Keeps the service's totalResults, which need not equal the number of mapped events. It also
     * records the search inputs on the result so the caller can tell which query produced it.
     */
    fun toClassEventResults(
        classEventSearchResponse: ClassEventSearchResponse,
        location: String,
        distance: Int,
        activityId: Int
    ): ClassEventResults {

        val classEvents = ArrayList<ClassEvent>()
        for (eventItem in classEventSearchResponse.events) {
            classEvents.add(toClassEvent(eventItem))
        }
        val classEventResults = ClassEventResults(
            classEventSearchResponse.totalResults,
            classEvents
        )

        classEventResults.apply {
            this.location = location
            this.distance = distance
            this.activityId = activityId
        }
        return classEventResults
    }
    /*** Class and Event --------------------------------
     * Get Cart Mapping
     */

    private fun toClassEvent(eventEntity: EventsItem): ClassEvent {
        // start and end are expected in "yyyy-MM-dd'T'HH:mm:ss" form. date takes the day part of
        // start as MM/dd/yyyy. starTime and endTime use "h:mm aa", an hour without a leading zero
        // and an am/pm marker, so 15:05 would read 3:05 PM. dateInMill is parsed from start.
        val classEvent: ClassEvent =
            ClassEvent(eventEntity.sessionId, eventEntity.courseId).apply {
                title = eventEntity.title
                description = eventEntity.description
                summary = eventEntity.summary
                // The nested blocks only write when the sub-object is present. A missing location,
                // registration, image, gear or legal block leaves those fields at their defaults.
                eventEntity.location?.let {
                    locationName = it.name
                    lat = it.lat
                    lon = it.lng
                }
                date = DateUtil.reformatDate(
                    eventEntity.start,
                    "yyyy-MM-dd'T'HH:mm:ss",
                    "MM/dd/yyyy"
                )
                starTime = DateUtil.reformatDate(
                    eventEntity.start,
                    "yyyy-MM-dd'T'HH:mm:ss",
                    "h:mm aa"
                )
                endTime = DateUtil.reformatDate(
                    eventEntity.end,
                    "yyyy-MM-dd'T'HH:mm:ss",
                    "h:mm aa"
                )
                dateInMill = DateUtil.parseTimeMillis(
                    eventEntity.start,
                    "yyyy-MM-dd'T'HH:mm:ss"
                )
                memberPrice = eventEntity.memberPrice
                nonMemberPrice = eventEntity.nonMemberPrice
                discountPrice = eventEntity.discountedPrice
                eventEntity.registration?.let {
                    availableSpots = it.availableSpots
                    status = it.status
                }
                // Only the high variant of the default image is used.
                eventEntity.images?.jsonMemberDefault?.let { imageUrl = it.high }
                activityLevel = eventEntity.activityLevel
                skillLevel = eventEntity.skillLevel
                groupSize = eventEntity.groupSize
                eventEntity.learn?.takeIf { it.isNotEmpty() }?.let {
                    // Items follow a "Learn:" heading line and are separated by blank lines. For
                    // example, A and B give "Learn:", A, an empty line, then B. An empty list
                    // leaves learn empty, so no bare heading shows.
                    learn =
                        "Learn:\n" + it.joinToString("\n\n")
                }
                // null partners give a null partner, not an empty list. Otherwise the mapped list
                // is copied into an ArrayList.
                partner = eventEntity.partners?.map {
                    Partner(it.name, it.uri)
                }?.let { ArrayList(it) }

                /* Gear */
                eventEntity.gear?.let {
                    kayakRequired = it.isRequiresKayak
                    bikeRequired = it.isRequiresBike
                }

                /* legal questions */
                eventEntity.legal?.let {
                    legalQuestionRequired = it.isRequiresLegalQuestions
                }
            }
        return classEvent
    }

    /**
     * The type is derived from age: 17 or under is YOUTH and 18 or more is ADULT. isGearmail maps
     * to emailMe. toPeopleItem does the reverse copy.
     */
    private fun toPeopleUIObject(peopleItem: PeopleItem): PeopleUIObject {
        return PeopleUIObject().apply {
            type = when {
                peopleItem.age <= 17 -> PeopleUIObject.Type.YOUTH
                else -> PeopleUIObject.Type.ADULT
            }
            firstName = peopleItem.firstName
            lastName = peopleItem.lastName
            email = peopleItem.email
            phone = peopleItem.phone
            member = peopleItem.member
            accompanyingAdultName = peopleItem.accompanyingAdultName
            accompanyingAdultPhone = peopleItem.accompanyingAdultPhone
            accompanyingAdultEmail = peopleItem.accompanyingAdultEmail
            age = peopleItem.age
            member = peopleItem.member
            emailMe = peopleItem.isGearmail
            needsBikeLoan = peopleItem.needsBikeLoan
            bikeGearFit = peopleItem.bikeGearFit
            height = peopleItem.height
            weight = peopleItem.weight
            needsKayakLoan = peopleItem.needsKayakLoan
            emergencyContactName = peopleItem.emergencyContactName
            emergencyContactPhone = peopleItem.emergencyContactPhone
            medicalCondition = peopleItem.medicalCondition
            disability = peopleItem.disability
        }
    }

    /**
     * Seats Mapping
     */

    private fun toPeopleItem(obj: PeopleUIObject): PeopleItem {
        // The reverse of toPeopleUIObject. type is not sent, since age carries that information.
        return PeopleItem().apply {
            firstName = obj.firstName
            lastName = obj.lastName
            email = obj.email
            phone = obj.phone
            accompanyingAdultName = obj.accompanyingAdultName
            accompanyingAdultPhone = obj.accompanyingAdultPhone
            accompanyingAdultEmail = obj.accompanyingAdultEmail
            age = obj.age
            member = obj.member
            // A null emailMe is sent as false.
            isGearmail = obj.emailMe ?: false
            needsBikeLoan = obj.needsBikeLoan
            bikeGearFit = obj.bikeGearFit
            height = obj.height
            weight = obj.weight
            needsKayakLoan = obj.needsKayakLoan
            emergencyContactName = obj.emergencyContactName
            emergencyContactPhone = obj.emergencyContactPhone
            medicalCondition = obj.medicalCondition
            disability = obj.disability
        }
    }

    /**
     * Copies the billing name, address and card fields one to one onto the status request.
     */
    fun toCartEventStatusRequest(cartEventPaymentObject: CartEventPaymentObject): CartEventStatusRequest {
        return CartEventStatusRequest().also {
            it.firstName = cartEventPaymentObject.firstName
            it.lastName = cartEventPaymentObject.lastName
            it.address1 = cartEventPaymentObject.address1
            it.address2 = cartEventPaymentObject.address2
            it.city = cartEventPaymentObject.city
            it.state = cartEventPaymentObject.state
            it.country = cartEventPaymentObject.country
            it.zip = cartEventPaymentObject.zip
            it.cardType = cartEventPaymentObject.cardType
            it.cardNumber = cartEventPaymentObject.cardNumber
            it.firstName = cartEventPaymentObject.firstName
            it.expirationMonth = cartEventPaymentObject.expirationMonth
            it.expirationYear = cartEventPaymentObject.expirationYear
            it.securityCode = cartEventPaymentObject.securityCode
        }
    }

    /**
     * The arguments are positional, so their order must match the REIAccountAuthentication
     * constructor. Tokens or flags placed in swapped positions would still compile if their types
     * agree.
     */
    fun toAccountAuthentication(accountAuthentication: AccountAuthentication): REIAccountAuthentication {
        return REIAccountAuthentication(
            accountAuthentication.unsecureToken,
            accountAuthentication.secureToken,
            accountAuthentication.rememberMeToken,
            accountAuthentication.userId,
            accountAuthentication.isUserEmployee, accountAuthentication.isGuest
        )
    }


    /**
     * Converts each participant with toPeopleUIObject, keeping list order.
     */
    fun toPeopleUIObjects(people: ArrayList<PeopleItem>): ArrayList<PeopleUIObject> {
        val peopleUIObjects = ArrayList<PeopleUIObject>()
        for (people1 in people) {
            peopleUIObjects.add(toPeopleUIObject(people1))
        }
        return peopleUIObjects
    }

    /**
     * Fills only the name and address, renaming fields: addressLine1 to address1, stateCode to
     * state, countryCode to country, zipCode to zip. Card fields stay at their defaults for the
     * caller to set.
     */
    fun toCartEventPayment(orderAddress: OrderAddress): CartEventPaymentObject {
        val cartEventPaymentObject = CartEventPaymentObject()
        cartEventPaymentObject.firstName = orderAddress.firstName
        cartEventPaymentObject.lastName = orderAddress.lastName
        cartEventPaymentObject.address1 = orderAddress.addressLine1
        cartEventPaymentObject.address2 = orderAddress.addressLine2
        cartEventPaymentObject.city = orderAddress.city
        cartEventPaymentObject.state = orderAddress.stateCode
        cartEventPaymentObject.country = orderAddress.countryCode
        cartEventPaymentObject.zip = orderAddress.zipCode
        return cartEventPaymentObject
    }

    /**
     *
     * =================================================> Store Sku Mapper
     */

    fun toRetailStoreUiObjects(result: StoreSearchResult?): MutableList<RetailStoreUiObject> {
        // A null result or null store list gives an empty list. The cached store map is fetched
        // once and shared by every store in this call.
        val retailStoreUiObject = ArrayList<RetailStoreUiObject>()
        val map = RetailStoreUtils.getCachedStoreMap()
        result?.stores?.forEach {
            retailStoreUiObject.add(toRetailStoreUiObject(it, map))
        }
        return retailStoreUiObject
    }

    fun toRetailStoreUiObject(store: Store, storesMap: Map<Int, RetailStore>): RetailStoreUiObject {
        val retailStoreUiObject =
            RetailStoreUiObject(store.productResultCount).apply {
                address1 = store.address1
                address2 = store.address2
                address3 = store.address3
                city = store.city
                country = store.country
                displayName = store.storeDisplayName
                postalCode = store.zip
                state = store.state
                storeNumber = store.storeNumber
                latitude = store.latitude
                longitude = store.longitude
                distance = store.distance
            }

        // Stores missing from the cached map keep default pickup, hours and open-state values.
        // Only storeNumber links the search result to the cached store.
        storesMap[retailStoreUiObject.storeNumber]?.let {
            retailStoreUiObject.isEnabledForCurbsidePickup = it.isEnabledForCurbsidePickup
            retailStoreUiObject.isAvailableForBOPUS = it.isAvailableForBOPUS
            retailStoreUiObject.isEnabledForInStore = it.isEnabledForInStore
            retailStoreUiObject.isEnabledForRSPU = it.isEnabledForRSPU
            retailStoreUiObject.hoursEvents = it.hoursEvents
            retailStoreUiObject.isOpen = it.isOpen
            retailStoreUiObject.isTemporarilyClosed = it.isTemporarilyClosed
            retailStoreUiObject.specialMessages = it.specialMessages
        }

        return retailStoreUiObject
    }

    /**
     * Rich Relevance Mapping
     */

    fun toRichRecommendations(info: PlacementResponseInfo?): MutableList<RichRecommendationResponse> {
        // Returns an empty list when info or its placements is null or empty.
        val richRecommendationResponses = arrayListOf<RichRecommendationResponse>()
        if (info?.placements == null || info.placements.isEmpty()) {
            return richRecommendationResponses
        }
        try {
            // Raw JSON placement i is paired with parsed placement i, so both must be in the same
            // order. optString returns a default instead of throwing when a key is missing.
            val placements = info.rawJson.getJSONArray("placements")
            for (i in 0 until placements.length()) {
                val jsonPlacement = placements.getJSONObject(i)
                val placementResponse = info.placements[i]
                RichRecommendationResponse().apply {
                    strategyMessage = placementResponse.strategyMessage
                    strategyName = jsonPlacement.optString("strategyName")
                    placement = jsonPlacement.optString("placement")
                    this.richRecommendedProduct.addAll(
                        RecommendationUtils.buildRecommendedItems(placementResponse, jsonPlacement)
                    )
                    richRecommendationResponses.add(this)
                }
            }
        } catch (e: JSONException) {
            // A JSONException, such as a missing "placements" array, is only printed. The entries
            // already added are still returned.
            e.printStackTrace()
        }
        return richRecommendationResponses
    }


    /**
     * Product Details
     */
    fun toProductDetails(jsonElement: JsonElement): ProductDetails {
        // Converts a Gson tree to an org.json object by serialising it and parsing it again.
        // asJsonObject throws if the element is not a JSON object.
        return ProductDetails(JSONObject(jsonElement.asJsonObject.toString()))
    }

    /**
     * Member ship Dashboard
     */
    fun toMembershipUIObject(
        firstName: String,
        lastName: String,
        membershipInfo: ReiMembershipManager.MemberInfo?
    ): MemberShipUIObject {
        // Nothing is copied when membershipInfo is null, even if names are given.
        // StringUtils.isNotBlank skips null, empty and whitespace-only names. A null
        // dividendBalance keeps the default, and a null memberNumber becomes "".
        val memberShipUIObject = MemberShipUIObject()
        membershipInfo?.apply {
            if (StringUtils.isNotBlank(firstName))
                memberShipUIObject.firstName = firstName
            if (StringUtils.isNotBlank(lastName))
                memberShipUIObject.lastName = lastName
            dividendBalance?.let { memberShipUIObject.dividendBalance = it }
            memberShipUIObject.joinDate = this.displayJoinDate
            memberShipUIObject.membershipNumber = memberNumber ?: ""
        }
        return memberShipUIObject
    }

    /**
     * Bundle
     */
    fun toBundleItems(bundles: List<BundleDetailItemResponse>): List<BundleItemUIObject> {
        // Keeps a bundle only if at least one sku has a status other than "unavailable", compared
        // ignoring case. So statuses UNAVAILABLE and in_stock keep it, while a null skus list or
        // only unavailable skus drop it. == true turns a null result into false.
        return bundles.filter { it.skus?.any { skus -> !skus.status.equals("unavailable", ignoreCase = true) } == true }
            .map { toBundleItem(it) }
    }

    fun toBundleItem(bundleDetailItemResponse: BundleDetailItemResponse): BundleItemUIObject {
        return BundleItemUIObject(bundleDetailItemResponse.styleId).apply {
            productName = bundleDetailItemResponse.name
            // A missing brand shows as "Unknown". A missing rating or review count below becomes
            // 0.
            brandName = bundleDetailItemResponse.brand?.name ?: "Unknown"
            bundleDetailItemResponse.stylePrice?.run {
                get("displayPrice")?.let { displayPrice ->
                    val compareAtPrice = bundleDetailItemResponse.stylePrice?.get("compareAtPrice")
                    // The third argument is compareAtPrice.maximum when present, else
                    // displayPrice.maximum. A display range of 40 to 60 with a compare-at maximum
                    // of 80 gives PriceRange(40, 60, 80); without compare-at it gives (40, 60,
                    // 60).
                    priceRange =
                        if (compareAtPrice != null) PriceRange(
                            displayPrice.minimum,
                            displayPrice.maximum,
                            compareAtPrice.maximum
                        )
                        else PriceRange(
                            displayPrice.minimum,
                            displayPrice.maximum,
                            displayPrice.maximum
                        )
                }
            }
            bundleDetailItemResponse.reviewSummary?.let {
                rating = it.averageRating ?: 0.0
                numOfReview = it.count ?: 0
            }
            // Set the thumbnail Url
            bundleDetailItemResponse.run {
                try {
                    /* Get the Main Colours for the Product */
                    val colourCount: MutableMap<String, Int> = mutableMapOf<String, Int>()
                    // Picks a thumbnail colour by counting images per colour name. Black is
                    // counted apart, so it wins only when no other colour name exists. With Red 3,
                    // Blue 3 and Black 5, Blue is chosen.
                    val blackCount: MutableMap<String, Int> = mutableMapOf<String, Int>()
                    val bundleImages = media?.images
                    bundleImages?.forEach {
                        it.color?.run {
                            name?.let {
                                if (it.equals("black", ignoreCase = true))
                                    blackCount[it] = (blackCount[it] ?: 0) + 1
                                else
                                    colourCount[it] = (colourCount[it] ?: 0) + 1
                            }
                        }
                    }
                    // On an empty map maxBy gives null, no colour matches, and occurredColours
                    // stays empty.
                    val maxOccurredCount = colourCount.maxBy { it.value }
                    val occurredColours = mutableMapOf<String, Int>().apply {
                        colourCount.entries.forEach {
                            if (it.value == maxOccurredCount?.value)
                                this[it.key] = it.value
                        }
                    }
                    // A tie is settled by the smallest name in case-sensitive String order, which
                    // is the first key of the sorted map.
                    val primaryColour: String? = if (occurredColours.toSortedMap()
                            .isEmpty()
                    ) null else occurredColours.toSortedMap().firstKey()
                    // Falls back to black only when no other colour name was seen.
                    val colour = primaryColour ?: blackCount.keys.firstOrNull()

                    // The featured-image branch runs only when no colour name was found at all. A
                    // colour with no matching image falls through to the first-image fallback
                    // below.
                    if (!colour.isNullOrBlank()) {

                        /* To find the image of Primary colour here, iterating the complete list of images and if we get any
                         * match, then use the specific colour image as featured one
                         */
                        val bundleImage: BundleImage? =
                            bundleImages?.find { it.color?.name.equals(colour) }
                        if (bundleImage != null) {
                            thumbnailUrl = uuidImageUrl(bundleImage.mediaId, "200")
                        }
                    } else {
                        /* If the colour is not found from the listed images, then choose a featured image as default thumbnail
                         */
                        bundleImages?.find { it.featured }?.let {
                            thumbnailUrl = uuidImageUrl(it.mediaId, "200")
                        }
                    }

                    // Last resort: the first image's mediaId. This covers a colour without a
                    // matching image and a missing featured image. Every thumbnail path asks
                    // uuidImageUrl for size "200".
                    if (thumbnailUrl.isNullOrBlank()) {
                        // using first image thumnail as fallback
                        bundleImages?.firstOrNull()?.mediaId?.let {
                            thumbnailUrl = uuidImageUrl(it, "200")
                        }
                    }

                } catch (e: Exception) {
                    // Any exception while choosing the thumbnail is only printed. The item keeps
                    // every field set before it.
                    e.printStackTrace()
                }
            }

        }
    }

    /**
     * The title and description are fixed string resources whatever the response holds. type
     * matches a BUNDLE_TYPE by its value field, and no match gives UNKNOWN.
     */
    fun toBundle(
        bundleDetailItemResponses: List<BundleDetailItemResponse>,
        bundleInfoItemResponse: BundleInfoItemResponse
    ): BundleUIObject {
        return BundleUIObject().apply {
            seeAllBundleText = bundleInfoItemResponse.label
            searchUrl = bundleInfoItemResponse.searchUrl
            title = ReiApplication.getInstance().getString(R.string.dont_forget_your_pedal)
            description =
                ReiApplication.getInstance().getString(R.string.pedals_are_not_included_with_this_bike_see_rei_employee_recommendations)
            items = toBundleItems(bundleDetailItemResponses)
            type = enumValues<BUNDLE_TYPE>().find { it.value == bundleInfoItemResponse.type }
                ?: BUNDLE_TYPE.UNKNOWN
        }
    }

    /**
     * Every event gets the same cart-level total and subtotal, so these fields hold cart totals
     * repeated per event, not per-event prices.
     */
    fun toClassEventResults(classEventSearchResponse: EventCartResponse): ArrayList<ClassEvent> {
        val classEvents = arrayListOf<ClassEvent>()
        classEventSearchResponse.events.forEach {
            toClassEvent(it).run {
                totalPrice = classEventSearchResponse.total
                subTotalPrice = classEventSearchResponse.subtotal
                classEvents.add(this)
            }
        }
        return classEvents

    }


}
