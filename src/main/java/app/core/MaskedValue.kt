/*
 * Exposes an integer value together with an integer mask.
 */
package app.core

internal interface MaskedValue {
    val value: Int
    val mask: Int
}
