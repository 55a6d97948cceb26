/*
 * Guards the single resumption of a scoped coroutine with a volatile int decision changed by
 * compare-and-set. On completion or resume, tryResumeOnce tries to claim the result in place. When
 * the state is already 1, the value goes through ResultRecovery.recoverResult and is handed to
 * CancellableResume on the intercepted continuation.
 */
package app.core

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import kotlin.coroutines.intrinsics.intercepted

internal class ResumeOnceContinuation<T> protected constructor(): ScopedCoroutine<T>(null, null) {
    /**
     * decisionUpdater reads and writes this field, so it must stay a volatile Int named _decision
     * for the reflective updater to bind to it.
     */
    @Volatile
    private var _decision = 0

    override fun afterResume(value: Any?) {
        if (!tryResumeOnce()) {
            CancellableResume.resumeCancellable(continuation.intercepted(), ResultRecovery.recoverResult(value, continuation), null)
        }
    }

    override fun afterCompletion(value: Any?) {
        // Completion takes the same path as resumption.
        afterResume(value)
    }

    /**
     * Moves the decision from 0 to 2 and returns true; returns false if it is already 1,
     * throws if it is already 2.
     */
    fun tryResumeOnce(): Boolean {
        // Loops again when compareAndSet loses a race after reading 0.
        while (true) {
            val state = _decision
            if (state == 0) {
                if (decisionUpdater.compareAndSet(this, 0, 2)) {
                    return true
                }
            } else if (state == 1) {
                return false
            } else {
                error("Already resumed")
            }
        }
    }

    companion object {
        private val decisionUpdater =
            AtomicIntegerFieldUpdater.newUpdater(ResumeOnceContinuation::class.java, "_decision")
    }
}
