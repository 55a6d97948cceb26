package app.core

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property delegate that reads and writes a value: Kotlin's ReadWriteProperty.
 */
typealias ValueDelegate<R, T> = ReadWriteProperty<R, T>

/**
 * Holds a value that must be set before it is read.
 */
class DefaultValueDelegate<T> : ReadWriteProperty<Any?, T> {
    private var value: Any? = UNSET

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        check(value !== UNSET) { "Property ${property.name} should be initialized before get." }
        return value as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value = value
    }

    private object UNSET
}
