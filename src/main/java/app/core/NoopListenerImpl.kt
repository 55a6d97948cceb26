/*
 * Adds no members, so every Listener<Any> behavior comes from the interface.
 */
package app.core

class NoopListenerImpl : Listener<Any>
