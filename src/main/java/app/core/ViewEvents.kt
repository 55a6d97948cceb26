/*
 * Each subscription sets the view's only touch listener, replacing any other, and emits events
 * until unsubscribed.
 */
package app.core

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import rx.Emitter
import rx.Observable

/**
 * Touch events of a view as an rx stream.
 */
object ViewEvents {

    @SuppressLint("ClickableViewAccessibility")
    @JvmStatic
    fun touches(view: View): Observable<MotionEvent> {
        return Observable.create({ emitter ->
            view.setOnTouchListener { _, event ->
                emitter.onNext(event)
                // Returning true consumes every touch, so the view's own handling never runs.
                true
            }
            emitter.setCancellation { view.setOnTouchListener(null) }
        }, Emitter.BackpressureMode.LATEST)
    }
}
