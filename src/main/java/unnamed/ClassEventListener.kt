/*
 * Receives a ClassEvent when enrolment in it is made or removed.
 */
package unnamed

import com.lanvenix.rei.model.classevent.ClassEvent

interface ClassEventListener {

    fun onClassEnrolled(classEvent: ClassEvent)

    fun onClassUnenrolled(classEvent: ClassEvent)
}
