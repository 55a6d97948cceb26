package app.core

/**
 * A screen waiting for the lite watch to answer the command it sent.
 */
public interface ActionListener {
    /**
     * The watch answered; takes no arguments, so implementers get no details about the answer.
     */
    public fun onLoadSuccess()
}
