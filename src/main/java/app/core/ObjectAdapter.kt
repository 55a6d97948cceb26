/*
 * Declares a Callback over Any, with no members of its own.
 */
package app.core

class ObjectAdapter : Callback<Any>
