package app.core

/**
 * A function of one argument (Kotlin's (P) -> R).
 */
typealias Block1<P, R> = (P) -> R
