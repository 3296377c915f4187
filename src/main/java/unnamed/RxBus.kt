/*
 * Process-wide event bus built on one PublishSubject: post pushes any object in, and observe
 * returns only the events of the requested class, delivered on the main thread.
 */
package unnamed

import rx.Observable

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject

object RxBus {

    /**
     * A PublishSubject keeps no history, so subscribers see only the events posted after they
     * subscribe.
     */
    private val subject = PublishSubject.create<Any>()

    fun <T> observe(type: Class<T>): Observable<T> =
            subject.ofType(type).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())

    fun post(event: Any) = subject.onNext(event)
}
