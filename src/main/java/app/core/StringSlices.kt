package app.core

/**
 * For "abc" with n = 1 this gives "c". An n above length is clamped, giving the whole string,
 * and a negative n throws IllegalArgumentException.
 */
fun String.takeLast(n: Int): String {
    require(n >= 0) { "Requested character count $n is less than zero." }
    return substring(length - n.coerceAtMost(length))
}
