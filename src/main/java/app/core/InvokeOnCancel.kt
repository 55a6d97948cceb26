/*
 * Cancel handler that forwards the cancellation cause, which may be null, to the wrapped lambda.
 * invoke and onCancellation have the same effect.
 */
package app.core

import kotlinx.coroutines.CancelHandler

internal class InvokeOnCancel2(
    val handler: (Throwable?) -> Unit
) : CancelHandler() {
    fun onCancellation(cause: Throwable?) {
        handler(cause)
    }

    override fun toString(): String {
        return "InvokeOnCancel[${handler.simpleNameOf()}@${hexIdentityHash()}]"
    }

    override fun invoke(cause: Throwable?) {
        onCancellation(cause)
    }
}
