/*
 * Bundles found class events and page count with their activity, location and distance filters.
 */
package com.lanvenix.rei.model.classevent

data class ClassEventResults(
        val totalPage: Int = 0,
        val classEvents: ArrayList<ClassEvent>) {
    var activityId = 0
    var location = ""
    var distance = 0
    var activityDisplay = ""
}
