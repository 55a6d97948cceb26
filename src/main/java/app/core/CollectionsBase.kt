package app.core

/**
 * Base of the collection helpers; its companion makes the one-element list.
 */
open class CollectionsBase {
    companion object {
        fun <T> singletonList(element: T): List<T> = java.util.Collections.singletonList(element)
    }
}
