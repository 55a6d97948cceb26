package app.core

import kotlin.coroutines.CoroutineContext

internal class ThrowableContextElement(
    val exception: Throwable?
): CoroutineContext.Element {

    /**
     * The companion is the key, so a lookup by ThrowableContextElement.Key finds this element.
     * exception may be null.
     */
    override val key: CoroutineContext.Key<*> = Key

    companion object Key : CoroutineContext.Key<ThrowableContextElement>
}
