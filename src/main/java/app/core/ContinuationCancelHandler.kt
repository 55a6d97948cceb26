package app.core

class ContinuationCancelHandler(@JvmField val continuation: CancellableContinuationImpl<*>) : CancelHandler() {
    /**
     * The cause handed to onCancel is derived by the continuation from its job, not taken from the
     * cause argument.
     */
    override fun invoke(cause: Throwable?) = continuation.onCancel(continuation.cancellationCause(job))

}
