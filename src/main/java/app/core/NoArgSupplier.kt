package app.core

/**
 * A function of no arguments that supplies a value (Kotlin's () -> T).
 */
typealias NoArgSupplier<T> = () -> T
