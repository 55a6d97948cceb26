package app.core

/**
 * Lazy value whose initializer runs at most once, under a lock; other threads wait for it and
 * then see the same value. The initializer is dropped once it has run.
 */
class SafeLazy<out T>(initializer: () -> T) : Lazy<T>, java.io.Serializable {
    private var initializer: (() -> T)? = initializer
    @Volatile
    private var state: Any? = Uninitialized

    override val value: T
        get() {
            val first = state
            if (first !== Uninitialized) {
                @Suppress("UNCHECKED_CAST")
                return first as T
            }
            return synchronized(this) {
                val second = state
                if (second !== Uninitialized) {
                    @Suppress("UNCHECKED_CAST")
                    second as T
                } else {
                    val computed = initializer!!()
                    state = computed
                    initializer = null
                    computed
                }
            }
        }

    override fun isInitialized(): Boolean = state !== Uninitialized

    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."

    private object Uninitialized
}
