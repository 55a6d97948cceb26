package app.core

/**
 * A property whose value of type V is read through its getter.
 */
interface PropertyAccessor<out V> {
    val getter: Getter<V>

    /**
     * Reads the property's value.
     */
    interface Getter<out V>
}
