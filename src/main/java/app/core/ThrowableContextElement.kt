package app.core

internal class ThrowableContextElement(
    val exception: Throwable?
): ExecutionContext.Element {

    /**
     * The companion is the key, so a lookup by ThrowableContextElement.Key finds this element.
     * exception may be null.
     */
    override val key: ExecutionContext.Key<*> = Key

    companion object Key : ExecutionContext.Key<ThrowableContextElement>
}
