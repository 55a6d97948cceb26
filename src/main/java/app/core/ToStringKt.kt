/*
 * Debug string helpers for a simple class name, a hex identity hash and a continuation
 * description.
 */
package app.core

import kotlin.coroutines.Continuation
import kotlinx.coroutines.internal.DispatchedContinuation

fun Any.simpleNameOf(): String = javaClass.simpleName

fun Any.hexIdentityHash(): String = Integer.toHexString(System.identityHashCode(this))

fun Continuation<*>.describeContinuation(): String {
    // A dispatched continuation uses its own toString. Others use toString plus the hash, and fall
    // back to the class name if toString throws.
    return if (this is DispatchedContinuation<*>) toString() else runCatching { "$this@${hexIdentityHash()}" }
        .getOrElse { this.javaClass.name + '@' + this.hexIdentityHash() }
}
