/*
 * A Callback<Any> implementation with an empty body and no members of its own.
 */
package app.core

class NoOpCallbackSix : Callback<Any> {
}
