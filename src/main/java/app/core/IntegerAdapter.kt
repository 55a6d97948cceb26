/*
 * Implements ValueAdapter for Int, with no members declared in its own body.
 */
package app.core

class IntegerAdapter : ValueAdapter<Int>
