package app.core

/**
 * Base of the mutable sets: Kotlin's AbstractMutableSet.
 */
typealias BaseMutableSet<E> = AbstractMutableSet<E>
