package app.core

/**
 * One voice-assistant session with the earbuds, as a state machine (AssistantSessionController):
 * init brings it to idle, startSession starts a session, sendData passes voice data on while it
 * streams, and endDataStream, cancelSession, forceReset and close end it. The listener hears
 * each state change and how a start went.
 */
interface AssistantSession {
    fun init()

    fun startSession(recordId: Int, sessionId: Int): Boolean

    fun forceReset()

    fun onFeatureEvent(event: Int, data: ByteArray?)

    fun cancelSession()

    fun close()

    fun sendData(data: ByteArray)

    fun buildInitMessage(): ByteArray

    fun endDataStream(reason: Int)

    fun getState(): Int

    interface Listener {
        fun onStarted()

        fun onRejected()

        fun onDataEnd()

        fun onStateChanged(newState: Int, oldState: Int)
    }
}
