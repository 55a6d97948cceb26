package app.core

/**
 * A function of any arity returning R: Kotlin's Function.
 */
typealias Block<R> = Function<R>

/**
 * A function of two arguments: Kotlin's Function2.
 */
typealias Block2<P1, P2, R> = Function2<P1, P2, R>
