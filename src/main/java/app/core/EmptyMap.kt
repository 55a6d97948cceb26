/*
 * An always-empty, read-only Map singleton. Every lookup misses, every view is an empty
 * collection, and size is zero.
 */
package app.core

import java.io.Serializable

object EmptyMap2 : Map<Any?, Nothing>, Serializable {
    private const val serialVersionUID: Long = 8246714829545688274L
    override fun containsKey(key: Any?): Boolean = false
    override fun containsValue(value: Nothing): Boolean = false
    override fun get(key: Any?): Nothing? = null
    override val entries: Set<Map.Entry<Any?, Nothing>>
        get() = emptySet()
    override val keys: Set<Any?>
        get() = emptySet()
    override val size: Int
        get() = 0
    override val values: Collection<Nothing>
        get() = emptyList()
    override fun isEmpty(): Boolean = true
    /**
     * Equality follows the Map contract, so any empty map equals this one. A hash code of 0
     * matches the sum of entry hashes for an empty map.
     */
    override fun equals(other: Any?): Boolean = other is Map<*, *> && other.isEmpty()
    override fun hashCode(): Int = 0
    override fun toString(): String = "{}"
}
