package com.lanvenix.rei.util

import rx.Subscription
import unnamed.CompositeSubscription

/**
 * Allows "subscriptions += subscription".
 */
operator fun CompositeSubscription.plusAssign(subscription: Subscription){
    add(subscription)
}
