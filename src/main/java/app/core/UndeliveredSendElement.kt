package app.core

import kotlinx.coroutines.internal.callUndeliveredElement

internal class UndeliveredSendElement<E>(
    pollResult: E,
    continuation: CancellableContinuation<Unit>,
    private val onUndeliveredElement: (E) -> Unit
) : SendElement<E>(pollResult, continuation) {

    /**
     * When the base resume succeeds, the base completion resumes the sender.
     * A failed resume calls nothing.
     */
    override fun tryResumeSend(): Boolean {
        if (!super.tryResumeSend()) return false
        completeResumeSend()
        return true
    }

    override fun completeResumeSend() {
        super.completeResumeSend()
    }
}
