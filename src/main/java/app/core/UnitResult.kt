package app.core

/**
 * The result type of blocks that return nothing (Kotlin's Unit).
 */
typealias UnitResult = Unit
