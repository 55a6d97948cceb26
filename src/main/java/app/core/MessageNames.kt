package app.core

/**
 * Text for the kinds of message the voice-assistant service sends the manager (device and
 * assistant messages, actions, error types and assistant errors) in its log lines: the kind and
 * the code.
 */
object MessageNames {
    fun deviceMessageName(type: Int): String = "device_message#$type"

    fun assistantStateName(state: Int): String = "assistant_message#$state"

    fun actionName(action: Int): String = "action#$action"

    fun errorTypeName(type: Int): String = "error_type#$type"

    fun assistantErrorName(code: Int): String = "assistant_error#$code"
}
