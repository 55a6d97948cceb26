package app.core

internal open class NonSuspendingChannel<E>(
    onUndeliveredElement: Block1<in E, UnitResult>?
) : kotlinx.coroutines.channels.AbstractChannel<E>(onUndeliveredElement) {

    /**
     * All four overrides are fixed to true and final, so subclasses cannot change them.
     */
    final override fun q(): Boolean = true

    final override fun p(): Boolean = true

    final override fun D(): Boolean = true

    final override fun C(): Boolean = true
}
