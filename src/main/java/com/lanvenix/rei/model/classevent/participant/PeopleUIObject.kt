/*
 * Serializable, mutable record of one participant's contact, accompanying-adult, emergency,
 * medical and bike or kayak gear answers, tagged with a role. Every field starts null except age
 * (DEFAUL_AGE, 18), emailMe (false) and type (PRIMARY). The helper functions in
 * PeopleUIObjectUtils read these fields for naming, ordering, matching and age checks.
 */
package com.lanvenix.rei.model.classevent.participant

class PeopleUIObject : java.io.Serializable {
    var id: Int? = null
    var firstName: String? = null
    var lastName: String? = null
    var email: String? = null
    var phone: String? = null
    var accompanyingAdultName: String? = null
    var accompanyingAdultPhone: String? = null
    var accompanyingAdultEmail: String? = null
    var accompanyingAdultId: Int? = null
    /**
     * Never null, so the age checks in the utilities always have a number to compare.
     */
    var age: Int = DEFAUL_AGE
    var member: String? = null
    var emailMe: Boolean? = false
    var type: Type = Type.PRIMARY
    var isLegalQuestionMode: Boolean? = null
    var emergencyContactName: String? = null
    var emergencyContactPhone: String? = null
    var isEmergencyMode: Boolean? = null
    var medicalCondition: String? = null
    var disability: String? = null
    var needsBikeLoan: String? = null
    var bikeGearFit: String? = null
    var height: Int? = null
    var weight: String? = null
    var isGearBikeMode: Boolean? = null
    var needsKayakLoan: String? = null
    var isGearKayakMode: Boolean? = null

    /**
     * Role of the participant; update never changes it.
     */
    enum class Type {
        PRIMARY, ADULT, YOUTH
    }

    /**
     * Overwrites this instance in place, so any existing reference sees the new values. It does
     * not copy type, the four mode flags or needsKayakLoan; those keep their current values.
     */
    fun update(peopleItem: PeopleUIObject) {
        id = peopleItem.id
        firstName = peopleItem.firstName
        lastName = peopleItem.lastName
        email = peopleItem.email
        phone = peopleItem.phone
        member = peopleItem.member
        accompanyingAdultName = peopleItem.accompanyingAdultName
        accompanyingAdultPhone = peopleItem.accompanyingAdultPhone
        accompanyingAdultEmail = peopleItem.accompanyingAdultEmail
        accompanyingAdultId = peopleItem.accompanyingAdultId
        age = peopleItem.age
        member = peopleItem.member
        emailMe = peopleItem.emailMe
        needsBikeLoan = peopleItem.needsBikeLoan
        bikeGearFit = peopleItem.bikeGearFit
        height = peopleItem.height
        weight = peopleItem.weight
        emergencyContactName = peopleItem.emergencyContactName
        emergencyContactPhone = peopleItem.emergencyContactPhone
        medicalCondition = peopleItem.medicalCondition
        disability = peopleItem.disability
    }
}
