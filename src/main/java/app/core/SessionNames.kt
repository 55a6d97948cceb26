package app.core

/**
 * Text for the codes of an assistant session in its log lines (state, what started a session and
 * from where, feature events): the kind and the code.
 */
object SessionNames {
    fun state(state: Int): String = "state#$state"

    fun source(source: Int): String = "source#$source"

    fun trigger(trigger: Int): String = "trigger#$trigger"

    fun event(event: Int): String = "event#$event"
}
