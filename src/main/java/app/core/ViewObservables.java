package app.core;

import android.view.View;

import rx.Emitter;
import rx.Observable;

/**
 * A view's clicks as an observable of the clicked view; unsubscribing removes the listener.
 */
public final class ViewObservables {

    private ViewObservables() {
    }

    public static Observable<View> clicks(final View view) {
        return Observable.create(emitter -> {
            view.setOnClickListener(emitter::onNext);
            emitter.setCancellation(() -> view.setOnClickListener(null));
        }, Emitter.BackpressureMode.LATEST);
    }
}
