/*
 * Immutable value holding an activity's number, display label and optional image resource.
 */
package com.lanvenix.rei.ui.classevent

data class EventActivity(val value : Int, val display : String, val imgRes : Int = 0)
