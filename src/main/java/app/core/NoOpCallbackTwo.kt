/*
 * A Callback<Any> implementation whose body is empty, adding no members.
 */
package app.core

class NoOpCallbackTwo : Callback<Any> {
}
