package app.core

import kotlinx.coroutines.CancellableContinuationImpl
import kotlinx.coroutines.JobCancellingNode

internal class ContinuationCancelHandler(@JvmField val continuation: CancellableContinuationImpl<*>) : JobCancellingNode() {
    /**
     * The cause handed to parentCancelled is derived by the continuation from its job, not taken from the
     * cause argument.
     */
    override fun invoke(cause: Throwable?) = continuation.parentCancelled(continuation.getContinuationCancellationCause(job))

}
