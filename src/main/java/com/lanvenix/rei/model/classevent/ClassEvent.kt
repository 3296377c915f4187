/*
 * Describes one class session; its data-class equality and hashCode use only sessionId and
 * courseId, while all other details are mutable body properties.
 */
package com.lanvenix.rei.model.classevent

data class ClassEvent(
        val sessionId: Int,
        val courseId: Int) : java.io.Serializable {
    var title = ""
    var description = ""
    var summary = ""
    var locationName = ""
    var date = ""
    var status = ""
    var learn = ""
    var starTime = ""
    var endTime = ""
    var imageUrl = ""
    var partner: List<Partner>? = null

    var subTotalPrice = 0
    var totalPrice = 0
    var nonMemberPrice = 0.0
    var memberPrice = 0.0
    var discountPrice = 0.0

    var groupSize = 0
    /**
     * skillLevel runs 1–3 and activityLevel 1–5 for the labels in ClassEventKt; other values give
     * "".
     */
    var skillLevel = 0
    var activityLevel = 0
    var lat = 0.0
    var lon = 0.0
    var availableSpots = 0
    var dateInMill: Long = 0
    var bikeRequired = false
    var kayakRequired = false

    var legalQuestionRequired = false
}
