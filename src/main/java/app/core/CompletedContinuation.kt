/*
 * Pairs a continuation's result with the cancellation callbacks and the cause that belong to it. A
 * non-null cancelCause marks it cancelled. invokeHandlers passes the given cause first to
 * cancelHandler and then to onCancellation through the continuation, skipping any that is null.
 */
package app.core

import kotlinx.coroutines.CancelHandler
import kotlinx.coroutines.CancellableContinuationImpl

internal data class CompletedContinuation(
    @JvmField val result: Any?,

    @JvmField val cancelHandler: CancelHandler? = null,

    @JvmField val onCancellation: ((cause: Throwable) -> Unit)? = null,

    @JvmField val idempotentResume: Any? = null,

    @JvmField val cancelCause: Throwable? = null
) {

    val isCancelled: Boolean get() = cancelCause != null

    fun invokeHandlers(cont: CancellableContinuationImpl<*>, cause: Throwable) {
        cancelHandler?.let { cont.callCancelHandler(it, cause) }
        onCancellation?.let { cont.callOnCancellation(it, cause) }
    }
}
