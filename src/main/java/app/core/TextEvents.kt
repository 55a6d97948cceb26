/*
 * Wraps a text view's watcher callbacks in an Observable: each subscription registers its own
 * watcher, pushes the text from every onTextChanged, and removes that watcher when the subscriber
 * unsubscribes.
 */
package app.core

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import rx.Emitter
import rx.Observable

/**
 * Text changes of a text view as an rx stream, starting with the current text.
 */
object TextEvents {

    @JvmStatic
    fun textChanges(view: TextView): Observable<CharSequence> {
        // LATEST backpressure keeps only the newest text when the subscriber falls behind.
        return Observable.create({ emitter ->
            val watcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    emitter.onNext(s)
                }
                override fun afterTextChanged(s: Editable?) {}
            }
            view.addTextChangedListener(watcher)
            emitter.setCancellation { view.removeTextChangedListener(watcher) }
            // Sent after the watcher is registered, so the current text always comes first.
            emitter.onNext(view.text)
        }, Emitter.BackpressureMode.LATEST)
    }
}
