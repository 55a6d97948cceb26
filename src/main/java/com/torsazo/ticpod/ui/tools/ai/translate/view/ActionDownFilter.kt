/*
 * A predicate over touch events that returns true only for ACTION_DOWN and false for every other
 * action.
 */
package com.torsazo.ticpod.ui.tools.ai.translate.view

import android.view.MotionEvent

internal object ActionDownFilter : Function1<MotionEvent, Boolean> {
    override fun invoke(event: MotionEvent): Boolean {
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> true
            else -> false
        }
    }
}
