package app.core

/**
 * What the speech SDK's assistant session (IvorManager) calls back while it is attached: it
 * records the earbuds' voice through the given record (the BR/EDR proxy over the session's voice
 * queue) instead of the phone's microphone.
 */
class SessionCallbacks(private val record: AudioRecord) {
    fun onStartRecording(): AudioRecord {
        record.startRecording()
        return record
    }

    fun onStopRecording() {
        record.stop()
    }
}
