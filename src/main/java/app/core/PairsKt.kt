/*
 * Wraps two values into a Pair, in the given order.
 */
package app.core

fun <A, B> pair(first: A, second: B): Pair<A, B> = Pair(first, second)
