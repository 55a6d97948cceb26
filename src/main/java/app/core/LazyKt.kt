/*
 * Builds a LazyValue by wrapping the given initializer in SafeLazy.
 */
package app.core

fun <T> lazy(initializer: NoArgSupplier<out T>): LazyValue<T> = SafeLazy(initializer)
