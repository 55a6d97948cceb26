/*
 * Runs a session as an integer state machine whose value is changed only by setState, which
 * reports each new and old state to the listener, so intermediate states such as 7, 8 and 9 are
 * also seen. init moves through 1 to 6 and closes the stream. From 6 or 10, startSession asks the
 * callback and, on acceptance, passes through 7 to 3 and resets the stream. endDataStream moves 3
 * to 10, while cancelSession and forceReset return to 6 through 8. sendData reaches the DataStream
 * only in states 3 and 7, and close brings the active states down to 0 through 9.
 */
package app.core

class AssistantSessionController(
    private val listener: AssistantSession.Listener,
    private val dataStream: DataStream,
    private val assistantCallback: AssistantCallback
) : AssistantSession {

    /**
     * Starts at 0, and startSession accepts only 6 or 10, so init must run before a session can
     * start.
     */
    private var state: Int = 0

    interface AssistantCallback {
        fun shouldStartSession(recordId: Int): Boolean

        fun onSessionStart(recordId: Int, sessionId: Int)

        fun getProtocolVersion(): Byte

        fun onFeatureEvent(type: Int, data: ByteArray?)
    }

    init {
        logState("new instance")
    }

    /**
     * Returns false only for a wrong state; a refusal from shouldStartSession still returns true
     * and is reported through listener.onRejected.
     */
    override fun startSession(recordId: Int, sessionId: Int): Boolean {
        logState("start session from ${SessionNames.source(recordId)} " + "by ${SessionNames.trigger(sessionId)}")
        if (state != 6 && state != 10) {
            Logger2.warn(
                TAG,
                "Start session: not started, unexpected state, state=${SessionNames.state(state)}"
            )
            return false
        } else {
            // The callback decides on the recordId; onSessionStart below receives both ids.
            val shouldSessionStart = assistantCallback.shouldStartSession(recordId)
            Logger2.debug(TAG, "should start session = $shouldSessionStart")
            if (shouldSessionStart) {
                assistantCallback.onSessionStart(recordId, sessionId)
                // The listener receives 7 and then 3 before the stream is reset and onStarted
                // fires; starting from 10, it sees 10 to 7 and then 7 to 3.
                setState(7)
                setState(3)
                dataStream.reset()
                listener.onStarted()
            } else {
                listener.onRejected()
            }
            return true
        }
    }

    /**
     * Unlike cancelSession, this runs from any state and always ends in 6 with the stream closed.
     */
    override fun forceReset() {
        logState("force reset")
        setState(8)
        resetSession()
    }

    override fun onFeatureEvent(event: Int, data: ByteArray?) {
        Logger2.debug(TAG, "onFeatureEvent event: ${SessionNames.event(event)}")
        assistantCallback.onFeatureEvent(event, data)
    }

    override fun cancelSession() {
        logState("cancel session")
        val currentState = state

        // States 3, 4, 5, 7 and 10 go through 8 to 6; the listed inactive states are only logged,
        // and any other value does nothing.
        when (currentState) {
            3, 4, 5, 7, 10 -> {
                setState(8)
                resetSession()
            }
            0, 1, 6, 8, 9 -> Logger2.debug(
                TAG,
                "Cancel session: unexpected state, state=${SessionNames.state(currentState)}"
            )
        }
    }

    override fun close() {
        logState("close")
        val currentState = state

        // Active states pass through 9 while the stream closes and then reach 0; states 1, 6 and 8
        // go straight to 0 without touching the stream.
        when (currentState) {
            3, 4, 5, 7, 10 -> {
                setState(9)
                closeDataStream()
                setState(0)
            }
            1, 6, 8 -> setState(0)
            0, 9 -> Logger2.debug(
                TAG,
                "Closing assistant: unexpected state, state=${SessionNames.state(currentState)}"
            )
        }
    }

    override fun sendData(data: ByteArray) {
        val currentState = state
        // Data sent in any other state, including 10, is dropped with a warning and is not
        // buffered.
        if (currentState == 3 || currentState == 7) {
            dataStream.write(data)
        } else {
            Logger2.warn(
                TAG,
                "Send data failed: unexpected state, state=${SessionNames.state(currentState)}"
            )
        }
    }

    /**
     * The header uses a fixed version of 1 and a mode of 3, and the status field carries the
     * callback's protocol version byte.
     */
    override fun buildInitMessage(): ByteArray {
        return PacketCodec.Packet()
            .setVersion(1)
            .setMode(3)
            .setStatus(assistantCallback.getProtocolVersion())
            .encode()
    }

    /**
     * Acts only in state 3, so a repeat call after the move to 10 does nothing; onDataEnd fires
     * only when reason is 2.
     */
    override fun endDataStream(reason: Int) {
        logState("end data stream from ${SessionNames.source(reason)}")
        if (state == 3) {
            setState(10)
            if (reason == 2) {
                listener.onDataEnd()
            }
        }
    }

    fun closeDataStream() {
        dataStream.close()
    }

    override fun getState(): Int = state

    fun logState(message: String) {
        Logger2.debug(TAG, "$message state: ${SessionNames.state(state)}")
    }

    /**
     * Listeners are told of state 6 before the stream is closed.
     */
    fun resetSession() {
        logState("reset")
        setState(6)
        closeDataStream()
    }

    override fun init() {
        setState(1)
        resetSession()
    }

    /**
     * The old state is captured before the overwrite so that onStateChanged receives (new, old);
     * it fires even when the value does not change.
     */
    fun setState(newState: Int) {
        logState("set state: ${SessionNames.state(newState)}")
        val oldState = state
        state = newState
        listener.onStateChanged(newState, oldState)
    }

    companion object {
        private const val TAG = "WatchAssistant"
    }
}
