@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.core

/**
 * Returns an instance that encapsulates the given [exception] as failure.
 */
public fun createFailure(exception: Throwable): Any =
        kotlin.Result.Failure(exception)

/**
 * Throws the encapsulated exception if this value is a failure.
 */
public fun Any?.throwOnFailure() {
    // Any value that is not a Failure, including null, returns without throwing.
    if (this is kotlin.Result.Failure) throw exception
}
