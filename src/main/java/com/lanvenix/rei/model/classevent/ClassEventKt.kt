/*
 * Maps ClassEvent's numeric skill and activity levels to display labels, returning an empty string
 * for any unmapped number.
 */
@file:JvmName("ClassEventKt")

package com.lanvenix.rei.model.classevent

val ClassEvent.descriptionForSkillLevel: String
    get() {
        return when (skillLevel) {
            1 -> "Beginner"
            2 -> "Intermediate"
            3 -> "Advanced"
            else -> ""
        }
    }

/**
 * For example, activityLevel 4 gives "Vigorous" and 0 gives "".
 */
val ClassEvent.descriptionForActivityLevel: String
    get() {
        return when (activityLevel) {
            1 -> "Relaxed"
            2 -> "Easy Active"
            3 -> "Moderate"
            4 -> "Vigorous"
            5 -> "Strenuous"
            else -> ""
        }
    }
