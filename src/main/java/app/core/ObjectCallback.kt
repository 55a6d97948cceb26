/*
 * Concrete Callback typed to Any that adds no members of its own.
 */
package app.core

class ObjectCallback : Callback<Any>
