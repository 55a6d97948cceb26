package app.core

/**
 * A function of no arguments (Kotlin's () -> R).
 */
typealias Block0<R> = () -> R
