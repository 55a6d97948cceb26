package app.core

/**
 * The owner of a callback that a CallbackHandler is handed with each message.
 */
interface CallbackOwner
