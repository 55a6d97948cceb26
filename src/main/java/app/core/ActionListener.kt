package app.core

/**
 * A listener for action events.
 */
public interface ActionListener {
    /**
     * Takes no arguments, so implementers get no details about the action.
     */
    public fun onAction()
}
