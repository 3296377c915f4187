@file:JvmName("ParticipantOptionsKt")

package com.lanvenix.rei.ui.classevent.participant

/**
 * Youth ages, oldest first: the first entry is the oldest youth age (an older participant is an
 * adult) and the last is the youngest age a youth may be.
 */
fun ageRangeValues(): List<String> = (17 downTo 5).map { it.toString() }

/**
 * The choices of the youth age picker, youngest first; each option is parsed as the stored age.
 */
fun getAgeOptions(): List<String> = ageRangeValues().reversed()

/**
 * Feet of the height picker. A height is stored as the feet digit followed by the inches
 * (feetOptions()[i] + inchOptions()[j]), e.g. "5" and "8" give 58.
 */
fun feetOptions(): List<String> = (3..7).map { it.toString() }

/**
 * Inches of the height picker.
 */
fun inchOptions(): List<String> = (0..11).map { it.toString() }
