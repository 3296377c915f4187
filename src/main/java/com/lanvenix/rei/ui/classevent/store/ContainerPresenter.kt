/*
 * Presenter for the store container view: it constructs a ClassesEventsImpl when created and
 * unsubscribes its CompositeSubscription when detach is called.
 */
package com.lanvenix.rei.ui.classevent.store

import com.valrivio.domain.rei.classevent.ClassesEventsImpl
import rx.subscriptions.CompositeSubscription

class ContainerPresenter(private val view: ContainerView) : Presenter {

    private val subscriptions = CompositeSubscription()

    init {
        ClassesEventsImpl()
    }

    override fun detach() {
        subscriptions.unsubscribe()
    }
}
