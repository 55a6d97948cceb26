/*
 * Combines a two-argument Block2 with PropertyAccessor, adding a delegate lookup by receiver and
 * property, and a two-argument getter.
 */
package app.core

interface BiPropertyAccessor<in D, in E, V> : Block2<D, E, V>, PropertyAccessor<V> {
    interface Getter<in D, in E, V> : Block2<D, E, V>, PropertyAccessor.Getter<V>
    fun getDelegate(thisRef: D, property: E): Any?
    override val getter: Getter<D, E, V>
}
