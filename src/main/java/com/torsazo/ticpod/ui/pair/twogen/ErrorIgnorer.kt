/*
 * Error handler that accepts any throwable and does nothing with it.
 */
package com.torsazo.ticpod.ui.pair.twogen

object ErrorIgnorer : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        // Errors are discarded
    }
}
