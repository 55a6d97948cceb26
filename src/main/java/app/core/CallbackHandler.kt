/*
 * A contract for receiving a message string together with the CallbackOwner it concerns.
 */
package app.core

interface CallbackHandler {
    fun handle(callback: CallbackOwner, message: String)
}
