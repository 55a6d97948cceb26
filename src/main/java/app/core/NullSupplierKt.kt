/*
 * Both helpers return the one NullSupplier object, unchecked-cast to the requested supplier type.
 */
package app.core

fun nullSupplier(): NoArgSupplier<*> = nullArraySupplier<Any?>()

@Suppress("UNCHECKED_CAST")
fun <T> nullArraySupplier(): NoArgSupplier<Array<T>> = NullSupplier as NoArgSupplier<Array<T>>
