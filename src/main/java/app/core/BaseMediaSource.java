/*
 * Base for media sources that several callers share. The first prepareSource call records the
 * calling thread's Looper and starts the subclass's prepareSourceInternal. Later callers on that
 * Looper get the cached timeline and manifest at once. refreshSourceInfo caches new info and
 * pushes it to every registered caller. When releaseSource removes the last caller, the cached
 * state is cleared and releaseSourceInternal runs, so a later prepare starts over. One dispatcher
 * holds the analytics listeners, and per-period dispatchers are derived from it.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import java.util.ArrayList;

public abstract class BaseMediaSource implements EventTimeSource {

    public final ArrayList<Caller> listeners;
    public final AnalyticsListener.EventDispatcher eventDispatcher;

    @Nullable public Looper looper;
    @Nullable public Timeline timeline;
    @Nullable public Object manifest;

    public BaseMediaSource() {
        listeners = new ArrayList<>(/* initialCapacity= */ 1);
        eventDispatcher = new AnalyticsListener.EventDispatcher();
    }

    @Override
    public final void prepareSource(Caller mediaSourceCaller, @Nullable TransferListener mediaTransferListener) {
        Looper looper = Looper.myLooper();
        // Every caller must prepare on the same Looper as the first one. A call from a different
        // Looper fails this check before the caller is added.
        Assertions.checkArgument(this.looper == null || this.looper == looper);
        listeners.add(mediaSourceCaller);
        if (this.looper == null) {
            this.looper = looper;
            prepareSourceInternal(mediaTransferListener);
        } else if (timeline != null) {
            mediaSourceCaller.onSourceInfoRefreshed(this, timeline, manifest);
        }
    }

    @Override
    public final void releaseSource(Caller mediaSourceCaller) {
        // A caller added twice sits in the list twice, so it takes two releases before the source
        // is torn down.
        listeners.remove(mediaSourceCaller);
        if (listeners.isEmpty()) {
            looper = null;
            timeline = null;
            manifest = null;
            releaseSourceInternal();
        }
    }

    @Override
    public final void addEventListener(Handler handler, AnalyticsListener eventListener) {
        eventDispatcher.addEventListener(handler, eventListener);
    }

    @Override
    public final void removeEventListener(AnalyticsListener eventListener) {
        eventDispatcher.removeListener(eventListener);
    }

    public abstract void prepareSourceInternal(@Nullable TransferListener mediaTransferListener);

    public abstract void releaseSourceInternal();

    public final AnalyticsListener.EventDispatcher createEventDispatcher(
            @Nullable EventTime mediaPeriodId) {
        return eventDispatcher.withParameters(0, mediaPeriodId, /* mediaTimeOffsetMs= */ 0);
    }

    public final AnalyticsListener.EventDispatcher createEventDispatcherWithOffset(
            @Nullable EventTime mediaPeriodId, long mediaTimeOffsetMs) {
        Assertions.checkArgument(mediaPeriodId != null);
        return eventDispatcher.withParameters(0, mediaPeriodId, mediaTimeOffsetMs);
    }

    public final void refreshSourceInfo(Timeline timeline, @Nullable Object manifest) {
        this.timeline = timeline;
        this.manifest = manifest;
        for (Caller listener : listeners) {
            listener.onSourceInfoRefreshed(this, timeline, manifest);
        }
    }
}
