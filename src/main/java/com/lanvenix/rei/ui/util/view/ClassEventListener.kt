/*
 * Callback contract for receiving an EventActivity from a class event.
 */
package com.lanvenix.rei.ui.util.view

import com.lanvenix.rei.ui.classevent.EventActivity

interface ClassEventListener {

    fun onClassEvent(classEvent: EventActivity)

}
