package com.lanvenix.rei.ui.util

/**
 * A live data whose value reaches its observers once: after one observer has taken a value, a
 * re-subscription (e.g. after a configuration change) does not deliver it again.
 */
open class SingleLiveEvent<T> : SingleEventLiveData<T>()
