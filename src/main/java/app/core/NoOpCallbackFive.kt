/*
 * An empty Callback<Any> implementation that declares no members of its own.
 */
package app.core

class NoOpCallbackFive : Callback<Any> {
}
