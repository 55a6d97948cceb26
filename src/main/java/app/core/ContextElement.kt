package app.core

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * A coroutine context element: Kotlin's AbstractCoroutineContextElement.
 */
typealias ContextElement = AbstractCoroutineContextElement

/**
 * Holds the key type of the coroutine context elements.
 */
interface ElementContext {
    interface Key<E : CoroutineContext.Element> : CoroutineContext.Key<E>
}
