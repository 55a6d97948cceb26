package app.core

/**
 * Text for the state and error codes the voice-assistant service reports (session, assistant,
 * connection and IVOR states, device and session errors) in the manager's log lines: the kind and
 * the code.
 */
object StateNames {
    fun sessionStateName(state: Int): String = "session#$state"

    fun assistantStateName(state: Int): String = "assistant#$state"

    fun connectionStateName(state: Int): String = "connection#$state"

    fun ivorStateName(state: Int): String = "ivor#$state"

    fun deviceErrorName(error: Int): String = "device_error#$error"

    fun sessionErrorName(error: Int): String = "session_error#$error"
}
