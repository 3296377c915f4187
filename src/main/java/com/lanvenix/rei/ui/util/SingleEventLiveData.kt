package com.lanvenix.rei.ui.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

open class SingleEventLiveData<T> : MutableLiveData<T>() {

    /**
     * One flag is shared by all observers. Whichever observer takes a value first clears the flag,
     * and the others skip that value.
     */
    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        hasActiveObservers()
        // Only forward values that were set after the last delivery
        super.observe(owner, Observer { t ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        })
    }

    override fun setValue(value: T?) {
        // Raised before super.setValue, so any delivery that follows finds the flag set.
        pending.set(true)
        super.setValue(value)
    }

    /**
     * This goes through the override above, so observers receive null as a new event.
     */
    fun clear() {
        this.setValue(null)
    }
}
