package app.core

/**
 * A function of any arity returning R: Kotlin's Function.
 */
typealias Block<R> = Function<R>
