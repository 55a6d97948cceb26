/*
 * Builds lists from varargs and adds small index and size helpers; empty input gives an empty list
 * without wrapping the argument array.
 */
package app.core

object CollectionsUtil : CollectionsBase() {
    fun <T> arrayListOf(vararg elements: T): ArrayList<T> =
        if (elements.isEmpty()) ArrayList()
        else ArrayList(AsCollection(elements, true))

    fun <T> emptyList(): List<T> = kotlin.collections.emptyList()

    /**
     * For an empty collection this gives 0..-1, which is an empty range.
     */
    fun <T> Collection<T>.indices(): IntRange = IntRange(0, size - 1)

    fun <T> List<T>.lastIndex(): Int {
        return this.size - 1
    }

    fun <T> listOf(vararg elements: T): List<T> {
        return if (elements.isNotEmpty()) {
            ArraysUtil.asList(elements)
        } else {
            emptyList()
        }
    }

    /**
     * Size 0 gives an empty list, size 1 gives a singleton list of the only element, and larger
     * lists are returned unchanged.
     */
    fun <T> List<T>.singletonOrEmpty(): List<T> {
        return when (this.size) {
            0 -> CollectionsUtil.emptyList()
            1 -> CollectionsBase.singletonList(this[0])
            else -> this
        }
    }

    fun throwIndexOverflow() {
        throw ArithmeticException("Index overflow has happened.")
    }
}
