package app.core

/**
 * A read-only Collection view of an array. isVarargs tells that the array was made for a vararg
 * call, so its elements can be taken over without a copy.
 */
class AsCollection<T>(val values: Array<out T>, val isVarargs: Boolean) : Collection<T> {
    override val size: Int get() = values.size

    override fun isEmpty(): Boolean = values.isEmpty()

    override fun contains(element: T): Boolean = values.contains(element)

    override fun containsAll(elements: Collection<T>): Boolean = elements.all { contains(it) }

    override fun iterator(): Iterator<T> = values.iterator()
}
