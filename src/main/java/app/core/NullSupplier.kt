/*
 * Singleton NoArgSupplier whose invoke always returns null.
 */
package app.core

object NullSupplier : NoArgSupplier<Void?> {
    override operator fun invoke(): Void? = null
}
