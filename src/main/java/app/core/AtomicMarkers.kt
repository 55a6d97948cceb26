package app.core

/**
 * Marker values of the atomic decisions: NO_DECISION stands for "not decided yet".
 */
object AtomicMarkers {
    @JvmField
    val NO_DECISION: Any = Any()
}
