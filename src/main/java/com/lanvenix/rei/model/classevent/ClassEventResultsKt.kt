/*
 * Builds a readable search summary from a results object's filters, taking the activity name from
 * the given list.
 */
@file:JvmName("ClassEventResultsKt")

package com.lanvenix.rei.model.classevent

import com.lanvenix.rei.ui.classevent.EventActivity

fun ClassEventResults.getKeywordSearch(activities: List<EventActivity>): String {
    val prefixKeyword: String
    if (activityId != 0) {
        val activity = activities.firstOrNull { activity -> activity.value == activityId }
        prefixKeyword = "All ${activity?.display}"
    } else {
        prefixKeyword = "All"
    }

    // For example, activityId 0, distance 1 and location "Denver" give "All activities within 1
    // mile of Denver".
    return "$prefixKeyword activities within $distance ${if (distance == 1) "mile" else "miles"} of $location"
}
