/*
 * Error handler with an empty body, so any error passed to it is dropped.
 */
package unnamed

import rx.functions.Action1

object ErrorIgnorer : Action1<Throwable> {
    override fun call(throwable: Throwable?) {
    }
}
