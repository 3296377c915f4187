package com.lanvenix.rei.ui.classevent.store

import com.valrivio.domain.rei.classevent.ClassesEventsImpl
import rx.subscriptions.CompositeSubscription as u40

class ContainerPresenter(private val view: ContainerView) : Presenter {

    private val subscriptions = u40()

    init {
        ClassesEventsImpl()
    }

    /**
     * Runs from the container view's onDetachedFromWindow.
     */
    override fun detach() {
        subscriptions.unsubscribe()
    }
}
