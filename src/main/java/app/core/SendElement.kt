/*
 * Channel send node that holds a value and the suspended sender's continuation. A receiver takes
 * the value through getPollResult and then resumes the sender.
 */
package app.core

open class SendElement<out E>(
    @JvmField val value: E,
    @JvmField val cont: ContinuationCallback<Unit>
) : SendNode() {

    override fun tryResumeSend(otherOp: kotlinx.coroutines.internal.a_2.b?): AngleWrapper? {
        // A null from tryResume means the sender cannot be resumed, so null is passed on.
        // Otherwise the shared token lets resumeSend complete it.
        if (cont.tryResume(Unit, null) == null) return null
        return ResumeTokens.RESUME_TOKEN
    }

    override fun resumeSend() { cont.completeResume(ResumeTokens.RESUME_TOKEN) }

    override fun getPollResult(): E = value

    override fun toString(): String = "${simpleNameOf()}@${hexIdentityHash()}(${getPollResult()})"
}
