/*
 * An open, empty subclass of kotlin.text.c that adds no members of its own.
 */
package app.core

open class TextSequenceBase : kotlin.text.c()
