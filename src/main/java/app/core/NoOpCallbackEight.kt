/*
 * An empty Operation<Any> implementation that declares no members of its own.
 */
package app.core

class NoOpCallbackEight : Operation<Any> {
}
