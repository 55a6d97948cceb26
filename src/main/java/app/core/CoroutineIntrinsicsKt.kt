/*
 * Exposes the COROUTINE_SUSPENDED marker from kotlin.coroutines.intrinsics through a plain
 * function, typed as Any.
 */
package app.core

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

fun getCOROUTINE_SUSPENDED(): Any {
    return COROUTINE_SUSPENDED
}
