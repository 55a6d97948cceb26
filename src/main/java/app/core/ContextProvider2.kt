/*
 * Contract for a presenter that exposes the coroutine context its work runs in.
 */
package app.core

import kotlin.coroutines.CoroutineContext

interface ContractViewPresenter {
    fun getCoroutineContext(): CoroutineContext
}
