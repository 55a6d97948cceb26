/*
 * A Callback over Any that declares no members of its own.
 */
package app.core

class EmptyCallback3 : Callback<Any>
