/*
 * Fixed option lists and label formats for the class and event filter. FilterClassEventViewModel
 * keys its lookups on these display strings, so each label must stay unique within its list.
 */
@file:JvmName("FilterClassEventViewModelKt")

package com.lanvenix.rei.ui.classevent

import com.lanvenix.rei.R

val EventActivity.contentDescription: String get() = "$display category"

val ClassEventDistance.display: String get() = "Within $miles miles"

/**
 * Built on first access. The 100 mile entry is the one created with the flag set, and it matches
 * the view model's 100 mile fallback.
 */
val distances by lazy {
    arrayListOf(
            ClassEventDistance(25),
            ClassEventDistance(50),
            ClassEventDistance(100, true),
            ClassEventDistance(150),
            ClassEventDistance(200))
}

/**
 * The numbers are the activity ids sent to the search. "All activities" has id 0 and no drawable.
 */
val activites by lazy {
    arrayListOf(
            EventActivity(  0, "All activities"),
            EventActivity( 22, "Cycling", R.drawable.cycling_category),
            EventActivity( 83, "Fitness", R.drawable.fitness_category),
            EventActivity( 26, "Snowsports", R.drawable.snowsports_category),
            EventActivity( 84, "Stewardship", R.drawable.stewardship_category),
            EventActivity( 25, "Hiking & Camping", R.drawable.camphike_category),
            EventActivity( 21, "Climbing", R.drawable.climbing_category),
            EventActivity( 24, "Paddling", R.drawable.paddling_category),
            EventActivity(102, "Wilderness Medicine", R.drawable.medicine_category),
            EventActivity( 23, "Navigation", R.drawable.navigatiion_category),
            EventActivity( 41, "Photography", R.drawable.photography_category))
}
