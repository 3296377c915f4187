/*
 * Lets callers observe LiveData while skipping null emissions, so the lambda only receives
 * non-null values.
 */
package com.lanvenix.rei.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

fun <T> LiveData<T>.nonNullObserve(owner: LifecycleOwner, observer: (T) -> Unit) = observe(owner, Observer {
    if (it != null)
        observer(it)
})

fun <T> observeNonNull(liveData: LiveData<T>, owner: LifecycleOwner, observer: (T) -> Unit) = liveData.nonNullObserve(owner, observer)
