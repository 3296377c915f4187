/*
 * Lets Kotlin add an RxJava Subscription to a CompositeSubscription with +=, and offers the same
 * add as a plain function.
 */
package com.lanvenix.rei.util

import rx.Subscription
import rx.subscriptions.CompositeSubscription

/**
 * Allows "subscriptions += subscription".
 */
operator fun CompositeSubscription.plusAssign(subscription: Subscription){
    add(subscription)
}

fun addSubscription(composite: CompositeSubscription, subscription: Subscription) = composite.plusAssign(subscription)
