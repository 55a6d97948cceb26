/*
 * Adds no members, so every Callback<Any> behavior comes from the interface.
 */
package app.core

class NoopCallbackImpl : Callback<Any>
