/*
 * A singleton object with no members or state.
 */
package app.core

object EmptyResult
