package com.valrivio.domain.rei.classevent

import com.lanvenix.rei.model.classevent.ClassEvent
import rx.Observable

/**
 * What the class and event screens ask of the domain layer: the whole ClassEventApi, plus the
 * few classes and events shown for one store on its details page.
 */
interface ClassesEventsInteractor : ClassEventApi {

    /**
     * Classes and events near the given address with the default distance and activity, at most
     * five, sorted by date; null when the search gives no results object.
     */
    fun getStoreClassesAndEvents(location: String): Observable<List<ClassEvent>?>
}
