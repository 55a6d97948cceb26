/*
 * Declares callbacks for media load and media period events, and a dispatcher that delivers them.
 * EventDispatcher keeps a shared list of listener and Handler pairs, plus a window index, an
 * optional period id and a media time offset. Its public convenience methods wrap raw load details
 * into LoadEventInfo and MediaLoadData, shifting media times by the offset. They then pass the
 * records to the dispatch methods, which hand each listener a notify call through postOrRun on
 * that listener's Handler. Dispatchers made by withParameters share one listener list, so
 * registering or removing a listener through any of them affects all of them.
 */
package app.core;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core.MediaSource.EventTime;

/**
 * Every callback gets the window index and period id of the dispatcher that sent it; load and
 * format callbacks can get a null period id, because their dispatch paths do not check it.
 */
public interface AnalyticsListener {
    void onDownstreamFormatChanged(int windowIndex, EventTime mediaPeriodId, MediaLoadData mediaLoadData);

    void onLoadCanceled(int windowIndex, EventTime mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData);

    void onLoadCompleted(int windowIndex, EventTime mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData);

    /**
     * error and wasCanceled arrive unchanged from loadError or loadErrorSimple.
     */
    void onLoadError(int windowIndex, EventTime mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled);

    void onLoadStarted(int windowIndex, EventTime mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData);

    void onMediaPeriodCreated(int windowIndex, EventTime mediaPeriodId);

    void onMediaPeriodReleased(int windowIndex, EventTime mediaPeriodId);

    void onReadingStarted(int windowIndex, EventTime mediaPeriodId);

    void onUpstreamDiscarded(int windowIndex, EventTime mediaPeriodId, MediaLoadData mediaLoadData);

    /**
     * All fields are final: a different window, period or offset means building a new dispatcher
     * with withParameters.
     */
    public static final class EventDispatcher {
        /**
         * A CopyOnWriteArrayList, so each dispatch iterates a snapshot and listeners added or
         * removed during delivery do not disturb it; the same list object is shared by every
         * dispatcher derived through withParameters.
         */
        public final CopyOnWriteArrayList<ListenerHolder> listeners;
        public final EventTime mediaPeriodId;
        /**
         * Added by adjustMediaTime to every media time that is set.
         */
        public final long mediaTimeOffsetMs;
        public final int windowIndex;

        /**
         * Starts with an empty list, window 0, no period id and offset 0; the four period-scoped
         * dispatch methods pass mediaPeriodId through Preconditions2.checkNotNull, so they need a
         * dispatcher from withParameters that carries one.
         */
        public EventDispatcher() {
            this(new CopyOnWriteArrayList(), 0, null, 0);
        }

        /**
         * Keeps the given list object itself, which is how derived dispatchers share listeners.
         */
        public EventDispatcher(CopyOnWriteArrayList<ListenerHolder> copyOnWriteArrayList, int windowIndex, EventTime mediaPeriodId, long mediaTimeOffsetMs) {
            this.listeners = copyOnWriteArrayList;
            this.windowIndex = windowIndex;
            this.mediaPeriodId = mediaPeriodId;
            this.mediaTimeOffsetMs = mediaTimeOffsetMs;
        }

        /**
         * Reports media dropped from upstream with fixed data type 1, selection reason 3 and no
         * format; both bounds go through adjustMediaTime. It needs a period id, because
         * dispatchUpstreamDiscarded checks it.
         */
        public void upstreamDiscarded(int mediaTrackType, long mediaStartTimeMs, long mediaEndTimeMs) {
            dispatchUpstreamDiscarded(new MediaLoadData(1, mediaTrackType, null, 3, null, adjustMediaTime(mediaStartTimeMs), adjustMediaTime(mediaEndTimeMs)));
        }

        /**
         * Uses data type 1 and, unlike upstreamDiscarded, works without a period id.
         */
        public void downstreamFormatChanged(int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaTimeMs) {
            // Only one media time is known, so the end is left unset.
            dispatchDownstreamFormatChanged(new MediaLoadData(1, trackType, trackFormat, trackSelectionReason, trackSelectionData, adjustMediaTime(mediaTimeMs), C.TIME_UNSET));
        }

        /**
         * Adjusts both media times by the offset and passes every other argument through unchanged
         * into the two event records.
         */
        public void loadStarted(DataSpec dataSpec, Uri uri, Map<String, List<String>> responseHeaders, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTime, long mediaEndTime, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
            this.dispatchLoadStarted(new LoadEventInfo(dataSpec, uri, responseHeaders, elapsedRealtimeMs, loadDurationMs, bytesLoaded), new MediaLoadData(dataType, trackType, trackFormat, trackSelectionReason, trackSelectionData, this.adjustMediaTime(mediaStartTime), this.adjustMediaTime(mediaEndTime)));
        }

        /**
         * Non-media form: track type -1, no format, reason 0, no selection data, and both times
         * set to C.TIME_UNSET before adjustMediaTime runs on them.
         */
        public void loadStartedSimple(DataSpec dataSpec, Uri uri, Map<String, List<String>> responseHeaders, int dataType, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
            this.loadStarted(dataSpec, uri, responseHeaders, dataType, -1, null, 0, null, C.TIME_UNSET, C.TIME_UNSET, elapsedRealtimeMs, loadDurationMs, bytesLoaded);
        }

        /**
         * Completed loads record no response headers, a uri taken from dataSpec.uri, and zero for
         * both load duration and bytes loaded, whatever was actually transferred.
         */
        public void loadCompleted(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTime, long mediaEndTime, long elapsedRealtimeMs) {
            this.dispatchLoadCompleted(new LoadEventInfo(dataSpec, dataSpec.uri, Collections.emptyMap(), elapsedRealtimeMs, 0L, 0L), new MediaLoadData(dataType, trackType, trackFormat, trackSelectionReason, trackSelectionData, this.adjustMediaTime(mediaStartTime), this.adjustMediaTime(mediaEndTime)));
        }

        /**
         * Uses the same placeholder track fields as loadStartedSimple.
         */
        public void loadCompletedSimple(DataSpec dataSpec, int dataType, long elapsedRealtimeMs) {
            this.loadCompleted(dataSpec, dataType, -1, null, 0, null, C.TIME_UNSET, C.TIME_UNSET, elapsedRealtimeMs);
        }

        /**
         * Builds the records as loadStarted does and sends them through dispatchLoadCanceled.
         */
        public void loadCanceled(DataSpec dataSpec, Uri uri, Map<String, List<String>> responseHeaders, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTime, long mediaEndTime, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
            this.dispatchLoadCanceled(new LoadEventInfo(dataSpec, uri, responseHeaders, elapsedRealtimeMs, loadDurationMs, bytesLoaded), new MediaLoadData(dataType, trackType, trackFormat, trackSelectionReason, trackSelectionData, this.adjustMediaTime(mediaStartTime), this.adjustMediaTime(mediaEndTime)));
        }

        public void loadCanceledSimple(DataSpec dataSpec, Uri uri, Map<String, List<String>> responseHeaders, int dataType, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
            this.loadCanceled(dataSpec, uri, responseHeaders, dataType, -1, null, 0, null, C.TIME_UNSET, C.TIME_UNSET, elapsedRealtimeMs, loadDurationMs, bytesLoaded);
        }

        /**
         * Builds the same two records as loadStarted and forwards error and wasCanceled untouched
         * to every listener.
         */
        public void loadError(DataSpec dataSpec, Uri uri, Map<String, List<String>> responseHeaders, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTime, long mediaEndTime, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded, IOException error, boolean wasCanceled) {
            this.dispatchLoadError(new LoadEventInfo(dataSpec, uri, responseHeaders, elapsedRealtimeMs, loadDurationMs, bytesLoaded), new MediaLoadData(dataType, trackType, trackFormat, trackSelectionReason, trackSelectionData, this.adjustMediaTime(mediaStartTime), this.adjustMediaTime(mediaEndTime)), error, wasCanceled);
        }

        /**
         * Non-media form with the same placeholder track fields as the other Simple methods.
         */
        public void loadErrorSimple(DataSpec dataSpec, Uri uri, Map<String, List<String>> responseHeaders, int dataType, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded, IOException error, boolean wasCanceled) {
            this.loadError(dataSpec, uri, responseHeaders, dataType, -1, null, 0, null, C.TIME_UNSET, C.TIME_UNSET, elapsedRealtimeMs, loadDurationMs, bytesLoaded, error, wasCanceled);
        }

        /**
         * Checks the period id once before the loop and captures it with each listener, so every
         * listener gets the same id even when delivery is posted for later.
         */
        public void dispatchMediaPeriodCreated() {
            EventTime periodId = Preconditions2.checkNotNull(this.mediaPeriodId);
            Iterator iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                ListenerHolder holder = (ListenerHolder)iterator.next();
                AnalyticsListener listener = holder.listener;
                this.postOrRun(holder.handler, () -> {
                    this.notifyMediaPeriodCreated(listener, periodId);
                });
            }

        }

        /**
         * Same pattern as dispatchMediaPeriodCreated, ending in onReadingStarted.
         */
        public void dispatchReadingStarted() {
            EventTime periodId = Preconditions2.checkNotNull(this.mediaPeriodId);
            Iterator iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                ListenerHolder holder = (ListenerHolder)iterator.next();
                AnalyticsListener listener = holder.listener;
                this.postOrRun(holder.handler, () -> {
                    this.notifyReadingStarted(listener, periodId);
                });
            }

        }

        /**
         * Needs a period id like the other period-scoped events; the same MediaLoadData instance
         * goes to every listener.
         */
        public void dispatchUpstreamDiscarded(MediaLoadData mediaLoadData) {
            EventTime periodId = Preconditions2.checkNotNull(this.mediaPeriodId);
            Iterator iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                ListenerHolder holder = (ListenerHolder)iterator.next();
                AnalyticsListener listener = holder.listener;
                this.postOrRun(holder.handler, () -> {
                    this.notifyUpstreamDiscarded(listener, periodId, mediaLoadData);
                });
            }

        }

        /**
         * No period check here; the period id is read from the field when each notify call runs,
         * and it can be null.
         */
        public void dispatchDownstreamFormatChanged(MediaLoadData mediaLoadData) {
            Iterator iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                ListenerHolder holder = (ListenerHolder)iterator.next();
                AnalyticsListener listener = holder.listener;
                this.postOrRun(holder.handler, () -> {
                    this.notifyDownstreamFormatChanged(listener, mediaLoadData);
                });
            }

        }

        /**
         * All listeners share the same two record instances; the lambdas capture the objects
         * themselves, not copies.
         */
        public void dispatchLoadStarted(LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            Iterator iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                ListenerHolder holder = (ListenerHolder)iterator.next();
                AnalyticsListener listener = holder.listener;
                this.postOrRun(holder.handler, () -> {
                    this.notifyLoadStarted(listener, loadEventInfo, mediaLoadData);
                });
            }

        }

        public void dispatchLoadCompleted(LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            Iterator iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                ListenerHolder holder = (ListenerHolder)iterator.next();
                AnalyticsListener listener = holder.listener;
                this.postOrRun(holder.handler, () -> {
                    this.notifyLoadCompleted(listener, loadEventInfo, mediaLoadData);
                });
            }

        }

        public void dispatchLoadCanceled(LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            Iterator iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                ListenerHolder holder = (ListenerHolder)iterator.next();
                AnalyticsListener listener = holder.listener;
                this.postOrRun(holder.handler, () -> {
                    this.notifyLoadCanceled(listener, loadEventInfo, mediaLoadData);
                });
            }

        }

        /**
         * When callbacks run inline, delivery follows list order; posted callbacks run in the
         * order of each Handler's own queue.
         */
        public void dispatchLoadError(LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
            Iterator iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                ListenerHolder holder = (ListenerHolder)iterator.next();
                AnalyticsListener listener = holder.listener;
                this.postOrRun(holder.handler, () -> {
                    this.notifyLoadError(listener, loadEventInfo, mediaLoadData, error, wasCanceled);
                });
            }

        }

        /**
         * Like the other period-scoped events, it captures the checked id before iterating.
         */
        public void dispatchMediaPeriodReleased() {
            EventTime periodId = (EventTime)Preconditions2.checkNotNull(this.mediaPeriodId);
            Iterator iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                ListenerHolder holder = (ListenerHolder)iterator.next();
                AnalyticsListener listener = holder.listener;
                this.postOrRun(holder.handler, () -> {
                    this.notifyMediaPeriodReleased(listener, periodId);
                });
            }

        }

        /**
         * The notify helpers run on the listener's Handler thread, either inline or from the
         * Runnable posted by postOrRun, and they add windowIndex from this dispatcher.
         */
        private void notifyReadingStarted(AnalyticsListener listener, EventTime periodId) {
            listener.onReadingStarted(this.windowIndex, periodId);
        }

        private void notifyMediaPeriodCreated(AnalyticsListener listener, EventTime periodId) {
            listener.onMediaPeriodCreated(this.windowIndex, periodId);
        }

        private void notifyMediaPeriodReleased(AnalyticsListener listener, EventTime periodId) {
            listener.onMediaPeriodReleased(this.windowIndex, periodId);
        }

        /**
         * Reads the final mediaPeriodId field at call time, so the value is the one the dispatcher
         * was built with.
         */
        private void notifyLoadStarted(AnalyticsListener listener, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            listener.onLoadStarted(this.windowIndex, this.mediaPeriodId, loadEventInfo, mediaLoadData);
        }

        private void notifyLoadCompleted(AnalyticsListener listener, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            listener.onLoadCompleted(this.windowIndex, this.mediaPeriodId, loadEventInfo, mediaLoadData);
        }

        private void notifyLoadCanceled(AnalyticsListener listener, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            listener.onLoadCanceled(this.windowIndex, this.mediaPeriodId, loadEventInfo, mediaLoadData);
        }

        private void notifyLoadError(AnalyticsListener listener, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
            listener.onLoadError(this.windowIndex, this.mediaPeriodId, loadEventInfo, mediaLoadData, error, wasCanceled);
        }

        private void notifyUpstreamDiscarded(AnalyticsListener listener, EventTime periodId, MediaLoadData mediaLoadData) {
            listener.onUpstreamDiscarded(this.windowIndex, periodId, mediaLoadData);
        }

        private void notifyDownstreamFormatChanged(AnalyticsListener listener, MediaLoadData mediaLoadData) {
            listener.onDownstreamFormatChanged(this.windowIndex, this.mediaPeriodId, mediaLoadData);
        }

        /**
         * The handler and the listener are both tested for null and passed to
         * Preconditions2.checkArgument as one condition before the holder is added. There is no
         * duplicate check, so adding one listener twice delivers each event to it twice.
         */
        public void addEventListener(Handler handler, AnalyticsListener listener) {
            boolean valid;
            if(handler != null && listener != null) {
                valid = true;
            } else {
                valid = false;
            }

            Preconditions2.checkArgument(valid);
            this.listeners.add(new ListenerHolder(handler, listener));
        }

        /**
         * Compares by identity and removes every holder of that listener; removing inside the loop
         * is allowed because the CopyOnWriteArrayList iterator walks a snapshot.
         */
        public void removeListener(AnalyticsListener listener) {
            Iterator iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                ListenerHolder holder = (ListenerHolder)iterator.next();
                if(holder.listener == listener) {
                    this.listeners.remove(holder);
                }
            }

        }

        /**
         * The new dispatcher shares this one's listener list but carries its own window, period id
         * and offset; this dispatcher is left unchanged.
         */
        public EventDispatcher withParameters(int windowIndex, EventTime mediaPeriodId, long mediaTimeOffsetMs) {
            return new EventDispatcher(this.listeners, windowIndex, mediaPeriodId, mediaTimeOffsetMs);
        }

        /**
         * Converts with TimeConversions.toMillis first, then adds the offset unless the converted
         * value is C.TIME_UNSET, which is returned as is. With an offset of 1000 and a converted
         * time of 2500, the result is 3500.
         */
        public final long adjustMediaTime(long mediaTime) {
            mediaTime = TimeConversions.toMillis(mediaTime);
            return mediaTime == C.TIME_UNSET ? C.TIME_UNSET : this.mediaTimeOffsetMs + mediaTime;
        }

        /**
         * Runs the callback at once when the current thread's Looper is the handler's, and posts
         * it otherwise; on a thread with no Looper, Looper.myLooper() is null, so the callback is
         * always posted. Either way the listener is called on its handler's thread, and inline
         * calls finish before dispatch moves to the next listener.
         */
        public final void postOrRun(Handler handler, Runnable runnable) {
            if (handler.getLooper() == Looper.myLooper()) {
                runnable.run();
            } else {
                handler.post(runnable);
            }
        }

        /**
         * Pairs a listener with the Handler whose thread receives its callbacks; both are set once
         * in the constructor.
         */
        public static final class ListenerHolder {
            public final Handler handler;
            public final AnalyticsListener listener;

            public ListenerHolder(Handler handler, AnalyticsListener listener) {
                this.handler = handler;
                this.listener = listener;
            }
        }
    }

    /**
     * Describes one load: the requested DataSpec, the uri used, response headers, elapsed
     * realtime, duration and bytes loaded; loadCompleted fills duration and bytes with zero.
     */
    final class LoadEventInfo {
        public final long bytesLoaded;
        public final long elapsedRealtimeMs;
        public final DataSpec dataSpec;
        public final long loadDurationMs;
        public final Map<String, List<String>> responseHeaders;
        public final Uri uri;

        public LoadEventInfo(DataSpec dataSpec, Uri uri, Map<String, List<String>> responseHeaders, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
            this.dataSpec = dataSpec;
            this.uri = uri;
            this.responseHeaders = responseHeaders;
            this.elapsedRealtimeMs = elapsedRealtimeMs;
            this.loadDurationMs = loadDurationMs;
            this.bytesLoaded = bytesLoaded;
        }
    }

    /**
     * Describes the media involved in a load or format change; when the dispatcher's helpers build
     * it, the start and end times are already shifted by the offset.
     */
    final class MediaLoadData {
        public final long endTimeMs;
        public final Format trackFormat;
        public final int trackSelectionReason;
        public final Object trackSelectionData;
        public final long startTimeMs;
        public final int dataType;
        public final int trackType;

        public MediaLoadData(int dataType, int trackType, Format tf, int reason, Object data, long startTimeMs, long endTimeMs) {
            this.dataType = dataType;
            this.trackType = trackType;
            this.trackFormat = tf;
            this.trackSelectionReason = reason;
            this.trackSelectionData = data;
            this.startTimeMs = startTimeMs;
            this.endTimeMs = endTimeMs;
        }
    }
}
