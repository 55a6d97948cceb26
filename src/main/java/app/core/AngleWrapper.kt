/*
 * Holds a nullable string and renders it between angle brackets, such as <abc>, or <null> when the
 * value is null.
 */
package app.core

class AngleWrapper(private val value: String?) {
    override fun toString() = "<$value>"
}
