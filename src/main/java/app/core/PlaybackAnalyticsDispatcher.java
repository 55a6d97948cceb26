/*
 * Turns player, renderer, media-source, DRM, bandwidth and metadata callbacks into
 * AnalyticsListener events, attaching to each an EventTime built from the player and forwarding it
 * to every registered listener. The nested MediaPeriodQueueTracker mirrors the media periods
 * created and released by the source, remembers which one is playing and which is being read, and
 * holds a paused flag from a seek start until the seek is processed. The event-time helpers pick
 * one of these periods according to the kind of event. Callbacks that change the queue update the
 * tracker before building the event time, except releases, which build it first so the period is
 * still known.
 */
package app.core;

import android.view.Surface;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.checkerframework.checker.nullness.qual.RequiresNonNull;

public class PlaybackAnalyticsDispatcher
    implements Player.PlayerListener,
        AudioEventListener,
        AudioRendererEventListener,
        VideoRendererEventListener,
        MediaSourceEventListener,
        BandwidthMeter.DrmEventListener,
        VideoEventListener,
        EventCallback,
        MetadataOutput {

    /**
     * Supplies elapsedRealtime for the realtime stamp of each event.
     */
    public final Clock clock;
    /**
     * Copy-on-write set: each dispatch loop iterates a snapshot, so a listener may add or remove
     * listeners while being called, and the same listener cannot be registered twice.
     */
    public final CopyOnWriteArraySet<AnalyticsListener> listeners;
    public final MediaPeriodQueueTracker mediaPeriodQueueTracker;
    /**
     * Scratch window reused by createEventTime when reading a window's default position.
     */
    public final Timeline.Window2 window;

    /**
     * Read by every event-time method; the constructor leaves it unassigned when given null, so it
     * has to be set before any event is dispatched.
     */
    public Player player;

    /**
     * Creates a dispatcher for the given player and clock.
     *
     * @param player The player, or null if it is not known yet.
     * @param clock A {@link Clock}.
     */
    public PlaybackAnalyticsDispatcher(Player player, Clock clock) {
      if (player != null) {
        this.player = player;
      }
      // Unlike the player, the clock is required at construction.
      this.clock = Assertions.checkNotNull(clock);
      listeners = new CopyOnWriteArraySet<>();
      mediaPeriodQueueTracker = new MediaPeriodQueueTracker();
      window = new Timeline.Window2();
    }

    /**
     * Returns an {@link AnalyticsListener.EventTime} for a {@code windowIndex} and {@code
     * mediaPeriodId} combination.
     *
     * @param windowIndex A window index.
     * @param mediaPeriodId A {@link EventTimeSource.EventTime} or {@code null} for a non-period-specific event.
     * @return The generated {@link AnalyticsListener.EventTime}.
     */
    public final AnalyticsListener.EventTime generateEventTimeForWindowId(
        int windowIndex, EventTimeSource.EventTime mediaPeriodId) {
      Assertions.checkNotNull(player);
      // With a period id, the tracker's stored info is preferred because updatePeriods may have
      // re-resolved its timeline and window index; an untracked id falls back to Timeline.EMPTY,
      // which makes createEventTime drop the id.
      if (mediaPeriodId != null) {
        MediaPeriodInfo mediaPeriodInfo = mediaPeriodQueueTracker.getMediaPeriodInfo(mediaPeriodId);
        return mediaPeriodInfo != null
            ? generateEventTime(mediaPeriodInfo)
            : createEventTime(Timeline.EMPTY, windowIndex, mediaPeriodId);
      }
      Timeline timeline = player.getCurrentTimeline();
      // A window index outside the current timeline, for example 3 when it has 2 windows, is
      // reported against the empty timeline instead.
      boolean windowIsInTimeline = windowIndex < timeline.getWindowCount();
      return createEventTime(windowIsInTimeline ? timeline : Timeline.EMPTY, windowIndex, null);
    }

    /**
     * Returns an {@link AnalyticsListener.EventTime} for the current playback position in the current media period of
     * the queue.
     */
    public final AnalyticsListener.EventTime generateCurrentEventTime() {
      // Uses the queue head, but while the tracker is paused, empty or has an empty timeline the
      // info is null and generateEventTime resolves from the player's current window instead.
      return generateEventTime(mediaPeriodQueueTracker.getCurrentMediaPeriodInfo());
    }

    /**
     * Returns an {@link AnalyticsListener.EventTime} for the current playback position in the period being played.
     */
    public final AnalyticsListener.EventTime generatePlayingEventTime() {
      // Used for dropped frames and decoder-disabled events.
      return generateEventTime(mediaPeriodQueueTracker.getPlayingMediaPeriodInfo());
    }

    /**
     * Returns an {@link AnalyticsListener.EventTime} for the current playback position in the last period of the queue.
     */
    public final AnalyticsListener.EventTime generateLastPeriodEventTime() {
      // Used for bandwidth samples and for player errors of type 0.
      return generateEventTime(mediaPeriodQueueTracker.getLastMediaPeriodInfo());
    }

    /**
     * Returns an {@link AnalyticsListener.EventTime} for the current playback position in the period being read by the
     * player.
     */
    public final AnalyticsListener.EventTime generateReadingEventTime() {
      // Used for events about what renderers consume: input formats, decoder setup, DRM, first
      // frame, video and surface sizes, audio session and underruns.
      return generateEventTime(mediaPeriodQueueTracker.getReadingMediaPeriodInfo());
    }

    /**
     * Returns an {@link AnalyticsListener.EventTime} for the current playback position in the given period.
     *
     * @param mediaPeriodInfo Media period info for the event, or null to resolve it from the current window.
     * @return The generated {@link AnalyticsListener.EventTime}.
     */
    public final AnalyticsListener.EventTime generateEventTime(MediaPeriodInfo mediaPeriodInfo) {
      Assertions.checkNotNull(player);
      // A null info is resolved through the player's current window; only a single unambiguous
      // tracked period in that window is used, otherwise the event carries no period id.
      if (mediaPeriodInfo == null) {
        int windowIndex = player.getCurrentWindowIndex();
        MediaPeriodInfo mediaPeriodInfoInWindow =
            mediaPeriodQueueTracker.tryResolveWindowIndex(windowIndex);
        if (mediaPeriodInfoInWindow == null) {
          Timeline timeline = player.getCurrentTimeline();
          boolean windowIsInTimeline = windowIndex < timeline.getWindowCount();
          return createEventTime(windowIsInTimeline ? timeline : Timeline.EMPTY, windowIndex, null);
        }
        mediaPeriodInfo = mediaPeriodInfoInWindow;
      }
      return createEventTime(
          mediaPeriodInfo.timeline, mediaPeriodInfo.windowIndex, mediaPeriodInfo.mediaPeriodId);
    }

    /**
     * Returns an {@link AnalyticsListener.EventTime} from the specified parameters.
     *
     * @param timeline The timeline being used by the player.
     * @param windowIndex The window index in that timeline.
     * @param mediaPeriodId Media period id if the event is related to a specific media period, or
     *     null otherwise.
     * @return The generated {@link AnalyticsListener.EventTime}.
     */
    @RequiresNonNull("player")
    public AnalyticsListener.EventTime createEventTime(
        Timeline timeline, int windowIndex, EventTimeSource.EventTime mediaPeriodId) {
      // mediaPeriodId is dropped when the timeline is empty.
      mediaPeriodId = timeline.isEmpty() ? null : mediaPeriodId;
      long realtimeMs = clock.elapsedRealtime();
      // Reference comparison: only the exact Timeline object the player holds now counts as
      // current, so an info resolved against an earlier timeline object is treated as another
      // window.
      boolean isInCurrentWindow =
          timeline == player.getCurrentTimeline() && windowIndex == player.getCurrentWindowIndex();
      long eventPositionMs = 0;
      // An ad period gets a position only if it is the ad playing now; an id for ad group 1, ad 0
      // gets getCurrentPosition() when the player is in that window at group 1, ad 0, and stays 0
      // otherwise.
      if (mediaPeriodId != null && mediaPeriodId.isAd()) {
        boolean isCurrentAd =
            isInCurrentWindow
                && player.getCurrentAdGroupIndex() == mediaPeriodId.adGroupIndex
                && player.getCurrentAdIndexInAdGroup() == mediaPeriodId.adIndexInAdGroup;
        if (isCurrentAd) {
          eventPositionMs = player.getCurrentPosition();
        }
      } else if (isInCurrentWindow) {
        // Content in the current window uses the content position rather than the overall current
        // position.
        eventPositionMs = player.getContentPosition();
      } else if (!timeline.isEmpty()) {
        // Elsewhere in a non-empty timeline the window's default start position is used; an empty
        // timeline outside the current window leaves 0.
        eventPositionMs = timeline.getWindow(windowIndex, window).getDefaultPositionMs();
      }
      // The last two values come from the player's present state regardless of which window the
      // event concerns.
      return new AnalyticsListener.EventTime(
          realtimeMs,
          timeline,
          windowIndex,
          mediaPeriodId,
          eventPositionMs,
          player.getCurrentPosition(),
          player.getTotalBufferedDuration());
    }

    /** Marks the current media period as paused and reports a seek start, unless already paused. */
    public final void notifySeekStarted() {
      // Once paused, further calls do nothing until onSeekProcessed resumes the tracker, so each
      // seek is reported once.
      if (!mediaPeriodQueueTracker.isPaused()) {
        // Built before pause() because a paused tracker returns null from
        // getCurrentMediaPeriodInfo, which would make the event fall back to the player's window.
        AnalyticsListener.EventTime eventTime = generateCurrentEventTime();
        mediaPeriodQueueTracker.pause();
        for (AnalyticsListener listener : listeners) {
          listener.onSeekStarted(eventTime);
        }
      }
    }

    /** Reports the release of every tracked media period. */
    public final void releaseAllMediaPeriods() {
      // Iterates a copy because each release removes its entry from the live queue, which would
      // otherwise break the for-each iteration.
      for (MediaPeriodInfo mediaPeriodInfo : new ArrayList<>(mediaPeriodQueueTracker.mediaPeriodInfoQueue)) {
        onMediaPeriodReleased(mediaPeriodInfo.windowIndex, mediaPeriodInfo.mediaPeriodId);
      }
    }

    @Override
    public final void onMediaPeriodReleased(int windowIndex, EventTimeSource.EventTime mediaPeriodId) {
      // Built before the tracker forgets the period, so the event can still use its stored info.
      AnalyticsListener.EventTime eventTime = generateEventTimeForWindowId(windowIndex, mediaPeriodId);
      // Listeners hear only about periods the tracker knew; releasing the same id again returns
      // false and reports nothing.
      if (mediaPeriodQueueTracker.onMediaPeriodReleased(mediaPeriodId)) {
        for (AnalyticsListener listener : listeners) {
          listener.onMediaPeriodReleased(eventTime);
        }
      }
    }

    @Override
    public final void onDroppedFrames(int count, long elapsedMs) {
      AnalyticsListener.EventTime eventTime = generatePlayingEventTime();
      for (AnalyticsListener listener : listeners) {
        listener.onDroppedVideoFrames(eventTime, count, elapsedMs);
      }
    }

    @Override
    public final void onUpstreamDiscarded(
        int windowIndex, EventTimeSource.EventTime mediaPeriodId, MediaSourceEventListener.MediaLoadData mediaLoadData) {
      AnalyticsListener.EventTime eventTime = generateEventTimeForWindowId(windowIndex, mediaPeriodId);
      for (AnalyticsListener listener : listeners) {
        listener.onUpstreamDiscarded(eventTime, mediaLoadData);
      }
    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
      AnalyticsListener.EventTime eventTime = generateCurrentEventTime();
      for (AnalyticsListener listener : listeners) {
        listener.onPlayerStateChanged(eventTime, playWhenReady, playbackState);
      }
    }

    @Override
    public final void onVideoEnabled(DecoderCounters counters) {
      AnalyticsListener.EventTime eventTime = generateCurrentEventTime();
      for (AnalyticsListener listener : listeners) {
        // Video decoder events here pass 2 and audio ones pass 1 as the track-type argument.
        listener.onDecoderEnabled(eventTime, 2, counters);
      }
    }

    @Override
    public final void onVideoDisabled(DecoderCounters counters) {
      AnalyticsListener.EventTime eventTime = generatePlayingEventTime();
      for (AnalyticsListener listener : listeners) {
        listener.onDecoderDisabled(eventTime, 2, counters);
      }
    }

    @Override
    public final void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
      AnalyticsListener.EventTime eventTime = generateCurrentEventTime();
      for (AnalyticsListener listener : listeners) {
        listener.onTracksChanged(eventTime, trackGroups, trackSelections);
      }
    }

    @Override
    public final void onAudioInputFormatChanged(Format format) {
      AnalyticsListener.EventTime eventTime = generateReadingEventTime();
      for (AnalyticsListener listener : listeners) {
        listener.onDecoderInputFormatChanged(eventTime, 1, format);
      }
    }

    @Override
    public final void onLoadCompleted(
        int windowIndex,
        EventTimeSource.EventTime mediaPeriodId,
        MediaSourceEventListener.LoadEventInfo loadEventInfo,
        MediaSourceEventListener.MediaLoadData mediaLoadData) {
      AnalyticsListener.EventTime eventTime = generateEventTimeForWindowId(windowIndex, mediaPeriodId);
      for (AnalyticsListener listener : listeners) {
        listener.onLoadCompleted(eventTime, loadEventInfo, mediaLoadData);
      }
    }

    @Override
    public final void onAudioEnabled(DecoderCounters counters) {
      AnalyticsListener.EventTime eventTime = generateCurrentEventTime();
      for (AnalyticsListener listener : listeners) {
        listener.onDecoderEnabled(eventTime, 1, counters);
      }
    }

    @Override
    public final void onDownstreamFormatChanged(
        int windowIndex, EventTimeSource.EventTime mediaPeriodId, MediaSourceEventListener.MediaLoadData mediaLoadData) {
      AnalyticsListener.EventTime eventTime = generateEventTimeForWindowId(windowIndex, mediaPeriodId);
      for (AnalyticsListener listener : listeners) {
        listener.onDownstreamFormatChanged(eventTime, mediaLoadData);
      }
    }

    @Override
    public final void onMediaPeriodCreated(int windowIndex, EventTimeSource.EventTime mediaPeriodId) {
      // Registered first so the event time below finds this period's info.
      mediaPeriodQueueTracker.onMediaPeriodCreated(windowIndex, mediaPeriodId);
      AnalyticsListener.EventTime eventTime = generateEventTimeForWindowId(windowIndex, mediaPeriodId);
      for (AnalyticsListener listener : listeners) {
        listener.onMediaPeriodCreated(eventTime);
      }
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
      AnalyticsListener.EventTime eventTime = generateCurrentEventTime();
      for (AnalyticsListener listener : listeners) {
        listener.onIsPlayingChanged(eventTime, isPlaying);
      }
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
      AnalyticsListener.EventTime eventTime = generateCurrentEventTime();
      for (AnalyticsListener listener : listeners) {
        listener.onPlaybackParametersChanged(eventTime, playbackParameters);
      }
    }

    @Override
    public final void onVideoSizeChanged(
        int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
      AnalyticsListener.EventTime eventTime = generateReadingEventTime();
      for (AnalyticsListener listener : listeners) {
        listener.onVideoSizeChanged(
            eventTime, width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
      }
    }

    @Override
    public final void onAudioSessionId(int audioSessionId) {
      AnalyticsListener.EventTime eventTime = generateReadingEventTime();
      for (AnalyticsListener listener : listeners) {
        listener.onAudioSessionId(eventTime, audioSessionId);
      }
    }

    @Override
    public final void onVideoDecoderInitialized(
        String decoderName, long initializedTimestampMs, long initializationDurationMs) {
      AnalyticsListener.EventTime eventTime = generateReadingEventTime();
      for (AnalyticsListener listener : listeners) {
        // Only the initialization duration is forwarded; the initialization timestamp is not
        // passed on.
        listener.onDecoderInitialized(eventTime, 2, decoderName, initializationDurationMs);
      }
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
      AnalyticsListener.EventTime eventTime = generateCurrentEventTime();
      for (AnalyticsListener listener : listeners) {
        listener.onPlaybackSuppressionReasonChanged(eventTime, playbackSuppressionReason);
      }
    }

    @Override
    public final void onLoadingChanged(boolean isLoading) {
      AnalyticsListener.EventTime eventTime = generateCurrentEventTime();
      for (AnalyticsListener listener : listeners) {
        listener.onLoadingChanged(eventTime, isLoading);
      }
    }

    @Override
    public final void onLoadStarted(
        int windowIndex,
        EventTimeSource.EventTime mediaPeriodId,
        MediaSourceEventListener.LoadEventInfo loadEventInfo,
        MediaSourceEventListener.MediaLoadData mediaLoadData) {
      AnalyticsListener.EventTime eventTime = generateEventTimeForWindowId(windowIndex, mediaPeriodId);
      for (AnalyticsListener listener : listeners) {
        listener.onLoadStarted(eventTime, loadEventInfo, mediaLoadData);
      }
    }

    @Override
    public final void onDrmKeysLoaded() {
      AnalyticsListener.EventTime eventTime = generateReadingEventTime();
      for (AnalyticsListener listener : listeners) {
        listener.onDrmKeysLoaded(eventTime);
      }
    }

    @Override
    public final void onDrmSessionManagerError(Exception error) {
      AnalyticsListener.EventTime eventTime = generateReadingEventTime();
      for (AnalyticsListener listener : listeners) {
        listener.onDrmSessionManagerError(eventTime, error);
      }
    }

    @Override
    public final void onAudioDisabled(DecoderCounters counters) {
      AnalyticsListener.EventTime eventTime = generatePlayingEventTime();
      for (AnalyticsListener listener : listeners) {
        listener.onDecoderDisabled(eventTime, 1, counters);
      }
    }

    @Override
    public final void onRenderedFirstFrame(Surface surface) {
      AnalyticsListener.EventTime eventTime = generateReadingEventTime();
      for (AnalyticsListener listener : listeners) {
        listener.onRenderedFirstFrame(eventTime, surface);
      }
    }

    @Override
    public final void onBandwidthSample(int elapsedMs, long bytes, long bitrate) {
      AnalyticsListener.EventTime eventTime = generateLastPeriodEventTime();
      for (AnalyticsListener listener : listeners) {
        listener.onBandwidthEstimate(eventTime, elapsedMs, bytes, bitrate);
      }
    }

    @Override
    public final void onAudioDecoderInitialized(
        String decoderName, long initializedTimestampMs, long initializationDurationMs) {
      AnalyticsListener.EventTime eventTime = generateReadingEventTime();
      for (AnalyticsListener listener : listeners) {
        listener.onDecoderInitialized(eventTime, 1, decoderName, initializationDurationMs);
      }
    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
      AnalyticsListener.EventTime eventTime = generateCurrentEventTime();
      for (AnalyticsListener listener : listeners) {
        listener.onShuffleModeChanged(eventTime, shuffleModeEnabled);
      }
    }

    @Override
    public final void onMetadata(Metadata metadata) {
      AnalyticsListener.EventTime eventTime = generateCurrentEventTime();
      for (AnalyticsListener listener : listeners) {
        listener.onMetadata(eventTime, metadata);
      }
    }

    @Override
    public final void onRepeatModeChanged(int repeatMode) {
      AnalyticsListener.EventTime eventTime = generateCurrentEventTime();
      for (AnalyticsListener listener : listeners) {
        listener.onRepeatModeChanged(eventTime, repeatMode);
      }
    }

    @Override
    public final void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
      // Re-resolves tracked periods against the new timeline before the event time is built, so it
      // carries the new timeline and window indices.
      mediaPeriodQueueTracker.updatePeriods(timeline);
      AnalyticsListener.EventTime eventTime = generateCurrentEventTime();
      for (AnalyticsListener listener : listeners) {
        listener.onTimelineChanged(eventTime, reason);
      }
    }

    @Override
    public final void onFirstFrameRendered() {
      // Already reported through onRenderedFirstFrame(Surface).
    }

    @Override
    public final void onVideoInputFormatChanged(Format format) {
      AnalyticsListener.EventTime eventTime = generateReadingEventTime();
      for (AnalyticsListener listener : listeners) {
        listener.onDecoderInputFormatChanged(eventTime, 2, format);
      }
    }

    @Override
    public final void onAudioSinkUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
      AnalyticsListener.EventTime eventTime = generateReadingEventTime();
      for (AnalyticsListener listener : listeners) {
        listener.onAudioUnderrun(eventTime, bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
      }
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
      AnalyticsListener.EventTime eventTime = generateReadingEventTime();
      for (AnalyticsListener listener : listeners) {
        listener.onSurfaceSizeChanged(eventTime, width, height);
      }
    }

    @Override
    public final void onLoadCanceled(
        int windowIndex,
        EventTimeSource.EventTime mediaPeriodId,
        MediaSourceEventListener.LoadEventInfo loadEventInfo,
        MediaSourceEventListener.MediaLoadData mediaLoadData) {
      AnalyticsListener.EventTime eventTime = generateEventTimeForWindowId(windowIndex, mediaPeriodId);
      for (AnalyticsListener listener : listeners) {
        listener.onLoadCanceled(eventTime, loadEventInfo, mediaLoadData);
      }
    }

    @Override
    public final void onLoadError(
        int windowIndex,
        EventTimeSource.EventTime mediaPeriodId,
        MediaSourceEventListener.LoadEventInfo loadEventInfo,
        MediaSourceEventListener.MediaLoadData mediaLoadData,
        IOException error,
        boolean wasCanceled) {
      AnalyticsListener.EventTime eventTime = generateEventTimeForWindowId(windowIndex, mediaPeriodId);
      for (AnalyticsListener listener : listeners) {
        listener.onLoadError(eventTime, loadEventInfo, mediaLoadData, error, wasCanceled);
      }
    }

    @Override
    public final void onPositionDiscontinuity(int reason) {
      // Moves the playing period to the queue head before listeners are told.
      mediaPeriodQueueTracker.onPositionDiscontinuity(reason);
      AnalyticsListener.EventTime eventTime = generateCurrentEventTime();
      for (AnalyticsListener listener : listeners) {
        listener.onPositionDiscontinuity(eventTime, reason);
      }
    }

    @Override
    public final void onPlayerError(ExoPlaybackException error) {
      AnalyticsListener.EventTime eventTime =
          error.type == 0 ? generateLastPeriodEventTime() : generateCurrentEventTime();
      for (AnalyticsListener listener : listeners) {
        listener.onPlayerError(eventTime, error);
      }
    }

    @Override
    public final void onSeekProcessed() {
      // Only the seek that paused the tracker is reported; resume() runs first so the current
      // event time sees the unpaused queue head.
      if (mediaPeriodQueueTracker.isPaused()) {
        mediaPeriodQueueTracker.resume();
        AnalyticsListener.EventTime eventTime = generateCurrentEventTime();
        for (AnalyticsListener listener : listeners) {
          listener.onSeekProcessed(eventTime);
        }
      }
    }

    @Override
    public final void onReadingStarted(int windowIndex, EventTimeSource.EventTime mediaPeriodId) {
      // Marks the reading period before building the event; an id the tracker does not know sets
      // it to null.
      mediaPeriodQueueTracker.setReadingPeriod(mediaPeriodId);
      AnalyticsListener.EventTime eventTime = generateEventTimeForWindowId(windowIndex, mediaPeriodId);
      for (AnalyticsListener listener : listeners) {
        listener.onReadingStarted(eventTime);
      }
    }

    /**
     * Keeps media periods in creation order; index 0 serves as both current and playing period,
     * and the last entry as the last period.
     */
    public static final class MediaPeriodQueueTracker {

      /**
       * Queue and map hold the same MediaPeriodInfo objects and are kept in step by create,
       * release and updatePeriods.
       */
      public final ArrayList<MediaPeriodInfo> mediaPeriodInfoQueue;
      public final HashMap<EventTimeSource.EventTime, MediaPeriodInfo> mediaPeriodIdToInfo;
      /**
       * Scratch period reused by getPeriod lookups.
       */
      public final Timeline.Period period;

      public MediaPeriodInfo playingMediaPeriod;
      public MediaPeriodInfo readingMediaPeriod;
      /**
       * Starts as Timeline.EMPTY, so until the first updatePeriods no current period is reported
       * and new periods are stored with the empty timeline.
       */
      public Timeline timeline;
      public boolean paused;

      public MediaPeriodQueueTracker() {
        mediaPeriodInfoQueue = new ArrayList<>();
        mediaPeriodIdToInfo = new HashMap<>();
        period = new Timeline.Period();
        timeline = Timeline.EMPTY;
      }

      /**
       * Returns the {@link MediaPeriodInfo} of the first queued period, or null if the queue or the
       * timeline is empty or the tracker is paused.
       */
      public MediaPeriodInfo getCurrentMediaPeriodInfo() {
        return mediaPeriodInfoQueue.isEmpty() || timeline.isEmpty() || paused
            ? null
            : mediaPeriodInfoQueue.get(0);
      }

      /** Returns the {@link MediaPeriodInfo} of the period being read by the player. */
      public MediaPeriodInfo getReadingMediaPeriodInfo() {
        return readingMediaPeriod;
      }

      /** Returns the {@link MediaPeriodInfo} of the period being played by the player. */
      public MediaPeriodInfo getPlayingMediaPeriodInfo() {
        return playingMediaPeriod;
      }

      /** Returns the {@link MediaPeriodInfo} of the last period in the queue. */
      public MediaPeriodInfo getLastMediaPeriodInfo() {
        return mediaPeriodInfoQueue.isEmpty() ? null : mediaPeriodInfoQueue.get(mediaPeriodInfoQueue.size() - 1);
      }

      /** Returns the {@link MediaPeriodInfo} for a given {@link EventTimeSource.EventTime} or null if not found. */
      public MediaPeriodInfo getMediaPeriodInfo(EventTimeSource.EventTime mediaPeriodId) {
        return mediaPeriodIdToInfo.get(mediaPeriodId);
      }

      /**
       * Resolves the specified window index to a media period in the tracked media period queue and
       * returns its info, or null if none or more than one period matches.
       */
      public MediaPeriodInfo tryResolveWindowIndex(int windowIndex) {
        MediaPeriodInfo match = null;
        // Example: with A and B in window 0 and C in window 1, index 1 gives C, index 0 gives null
        // because two periods match, and index 2 gives null; periods missing from the timeline are
        // skipped.
        for (int i = 0; i < mediaPeriodInfoQueue.size(); i++) {
          MediaPeriodInfo info = mediaPeriodInfoQueue.get(i);
          int periodIndex = timeline.getIndexOfPeriod(info.mediaPeriodId.periodUid);
          if (periodIndex != -1
              && timeline.getPeriod(periodIndex, period).windowIndex == windowIndex) {
            if (match != null) {
              // Ambiguous match.
              return null;
            }
            match = info;
          }
        }
        return match;
      }

      /** Returns whether the current media period has been marked as paused. */
      public boolean isPaused() {
        return paused;
      }

      /** Clears the paused mark and updates the playing period. */
      public void resume() {
        paused = false;
        updatePlayingMediaPeriod();
      }

      /** Sets the current media period to be paused. */
      public void pause() {
        paused = true;
      }

      /** Sets the timeline to use to resolve window indices to media periods. */
      public void updatePeriods(Timeline timeline) {
        // Each entry is replaced by a new info; the map put overwrites the old value because its
        // key, the period id, is unchanged.
        for (int i = 0; i < mediaPeriodInfoQueue.size(); i++) {
          MediaPeriodInfo newMediaPeriodInfo = resolvePeriod(mediaPeriodInfoQueue.get(i), timeline);
          mediaPeriodInfoQueue.set(i, newMediaPeriodInfo);
          mediaPeriodIdToInfo.put(newMediaPeriodInfo.mediaPeriodId, newMediaPeriodInfo);
        }
        // The reading period is a separate reference to an old info object, so it is re-resolved
        // on its own to match the queue.
        if (readingMediaPeriod != null) {
          readingMediaPeriod = resolvePeriod(readingMediaPeriod, timeline);
        }
        // Resolution above uses the argument, so storing the field afterwards does not affect it.
        this.timeline = timeline;
        updatePlayingMediaPeriod();
      }

      public void onPositionDiscontinuity(int newWindowIndex) {
        // Any discontinuity moves the playing period to the queue head.
        updatePlayingMediaPeriod();
      }

      public void onMediaPeriodCreated(int windowIndex, EventTimeSource.EventTime mediaPeriodId) {
        // A period whose uid the current timeline lacks is stored with Timeline.EMPTY, so its
        // events carry no period id until updatePeriods finds it in a new timeline.
        boolean isTimelinePeriod = timeline.getIndexOfPeriod(mediaPeriodId.periodUid) != -1;
        MediaPeriodInfo mediaPeriodInfo =
            new MediaPeriodInfo(
                mediaPeriodId, isTimelinePeriod ? timeline : Timeline.EMPTY, windowIndex);
        mediaPeriodInfoQueue.add(mediaPeriodInfo);
        mediaPeriodIdToInfo.put(mediaPeriodId, mediaPeriodInfo);
        // Only the first period, and only with a non-empty timeline, becomes the playing period
        // here; later periods wait for a discontinuity, timeline change or resume.
        if (mediaPeriodInfoQueue.size() == 1 && !timeline.isEmpty()) {
          updatePlayingMediaPeriod();
        }
      }

      public boolean onMediaPeriodReleased(EventTimeSource.EventTime mediaPeriodId) {
        // Removing from the map first doubles as the check that the period is tracked.
        MediaPeriodInfo mediaPeriodInfo = mediaPeriodIdToInfo.remove(mediaPeriodId);
        if (mediaPeriodInfo == null) {
          // The media period is not tracked.
          return false;
        }
        mediaPeriodInfoQueue.remove(mediaPeriodInfo);
        // If the reading period is released, reading moves to the new queue head, or null when the
        // queue is empty; the playing period is not changed here.
        if (readingMediaPeriod != null && mediaPeriodId.equals(readingMediaPeriod.mediaPeriodId)) {
          readingMediaPeriod = mediaPeriodInfoQueue.isEmpty() ? null : mediaPeriodInfoQueue.get(0);
        }
        return true;
      }

      /** Sets the period being read by the player. */
      public void setReadingPeriod(EventTimeSource.EventTime mediaPeriodId) {
        readingMediaPeriod = mediaPeriodIdToInfo.get(mediaPeriodId);
      }

      public final void updatePlayingMediaPeriod() {
        // An empty queue leaves the previous playing period in place.
        if (!mediaPeriodInfoQueue.isEmpty()) {
          playingMediaPeriod = mediaPeriodInfoQueue.get(0);
        }
      }

      public final MediaPeriodInfo resolvePeriod(MediaPeriodInfo info, Timeline timeline) {
        int newPeriodIndex = timeline.getIndexOfPeriod(info.mediaPeriodId.periodUid);
        // A period missing from the new timeline keeps its old info, timeline and window index
        // alike; one now in window 2 gets a new info with the new timeline and window 2.
        if (newPeriodIndex == -1) {
          return info;
        }
        int newWindowIndex = timeline.getPeriod(newPeriodIndex, period).windowIndex;
        return new MediaPeriodInfo(info.mediaPeriodId, timeline, newWindowIndex);
      }
    }

    /**
     * Immutable record tying a period id to the timeline and window index it was resolved against;
     * updates replace the object rather than change it.
     */
    public static final class MediaPeriodInfo {

      public final EventTimeSource.EventTime mediaPeriodId;
      public final Timeline timeline;
      public final int windowIndex;

      public MediaPeriodInfo(EventTimeSource.EventTime mediaPeriodId, Timeline timeline, int windowIndex) {
        this.mediaPeriodId = mediaPeriodId;
        this.timeline = timeline;
        this.windowIndex = windowIndex;
      }

    }

    /**
     * Creates dispatchers; the player may be null here, as in the constructor.
     */
    public static class Factory {
      public PlaybackAnalyticsDispatcher create(Player player, Clock clock) {
        return new PlaybackAnalyticsDispatcher(player, clock);
      }
    }

}
