/*
 * A completion node that casts the cause given to invoke to Throwable? and forwards it through
 * onCancellation to handler.
 */
package app.core

private class InvokeOnCancellation(
    private val handler: (Throwable?) -> Unit
) : CompletionNode() {

    override fun invoke(cause: Any?) {
        onCancellation(cause as Throwable?)
    }

    override fun onCancellation(cause: Throwable?) = handler(cause)
}
