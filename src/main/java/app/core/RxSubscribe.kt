/*
 * Subscribes with Action-style callbacks and unsubscribes before calling onError or onCompleted.
 * The subscription is assigned only after subscribe returns, so a terminal event delivered during
 * subscribe finds it null and skips the unsubscribe.
 */
package app.core

import rx.Subscription
import rx.functions.Action0
import rx.functions.Action1

fun <T : Any> rx.Observable<T>.subscribe(
    onNext: Action1<in T>, onError: Action1<Throwable>, onCompleted: Action0
) {
    var subscription: Subscription? = null
    fun callOnNext(value: T) = onNext.call(value)
    fun unsubscribeAndComplete() {
        subscription?.unsubscribe()
        onCompleted.call()
    }

    fun unsubscribeAndError(throwable: Throwable) {
        subscription?.unsubscribe()
        onError.call(throwable)
    }
    subscription = subscribe(::callOnNext, ::unsubscribeAndError, ::unsubscribeAndComplete)
}
