package app.core

/**
 * Array helpers: a fixed-size List backed by the array.
 */
object ArraysUtil {
    fun <T> asList(array: Array<out T>): List<T> = java.util.Arrays.asList(*array)
}
