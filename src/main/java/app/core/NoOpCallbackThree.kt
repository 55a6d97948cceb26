/*
 * An empty Callback implementation whose type argument is Operation<Any>, with no members.
 */
package app.core

class NoOpCallbackThree : Callback<Operation<Any>> {
}
