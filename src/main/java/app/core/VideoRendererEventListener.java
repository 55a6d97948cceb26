package app.core;

import android.os.Handler;
import android.view.Surface;

import com.google.android.exoplayer2.Format;

/**
 * Listener of video renderer events.
 */
public interface VideoRendererEventListener {

    /**
     * Called when the renderer is enabled.
     *
     * @param counters {@link DecoderCounters} that will be updated by the renderer.
     */
    default void onVideoEnabled(DecoderCounters counters) {
    }

    /**
     * Called when the renderer is disabled.
     *
     * @param counters {@link DecoderCounters} that were updated by the renderer.
     */
    default void onVideoDisabled(DecoderCounters counters) {
    }

    /**
     * Called when a video decoder has been initialized.
     *
     * @param decoderName               The decoder that was initialized.
     * @param initializedTimestampMs    Time at which initialization finished.
     * @param initializationDurationMs  The time taken to initialize the decoder in
     *                                  milliseconds.
     */
    default void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs,
            long initializationDurationMs) {
    }

    /**
     * Called when an input format for the video renderer is set.
     *
     * @param format The input format.
     */
    default void onVideoInputFormatChanged(Format format) {
    }

    /**
     * Called to report the number of frames dropped by the renderer.
     *
     * @param count          The number of dropped frames.
     * @param elapsedMs      The duration in milliseconds over which the frames were dropped.
     */
    default void onDroppedFrames(int count, long elapsedMs) {
        // Do nothing.
    }

    /**
     * Called each time there's a change in the size of the video being rendered.
     *
     * @param width      The video width in pixels.
     * @param height     The video height in pixels.
     * @param unappliedRotationDegrees The rotation in degrees that is still to be applied.
     * @param pixelWidthHeightRatio The width to height ratio of each pixel.
     */
    default void onVideoSizeChanged(
            int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }

    /**
     * Called when a frame is rendered to a surface for the first time.
     *
     * @param surface The {@link Surface} to which a first frame has been rendered.
     */
    default void onRenderedFirstFrame(Surface surface) {
    }

    /**
     * Dispatches events to a {@link VideoRendererEventListener}.
     */
    final class EventDispatcher {

        /**
         * Null whenever listener is null; every dispatch method checks listener before touching
         * it.
         */
        public final Handler handler;
        public final VideoRendererEventListener listener;

        /**
         * @param handler A handler for dispatching events; unused when there is no listener.
         * @param listener The listener to which events should be dispatched, or null.
         */
        public EventDispatcher(Handler handler, VideoRendererEventListener listener) {
            // A handler is required only when a listener is given; without a listener it is
            // neither checked nor kept.
            this.handler = listener != null ? Assertions.checkNotNull(handler) : null;
            this.listener = listener;
        }

        public void dispatchDecoderInitialized(
                String decoderName, long initializedTimestampMs, long initializationDurationMs) {
            // Events are posted rather than called directly, so the listener always runs on the
            // handler's thread, in posting order.
            if (listener != null) {
                handler.post(
                        () ->
                                invokeVideoDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs));
            }
        }

        public void dispatchDecoderEnabled(DecoderCounters decoderCounters) {
            if (listener != null) {
                handler.post(
                        () -> {
                            invokeDecoderEnabled(decoderCounters);
                        });
            }
        }

        private void invokeVideoDecoderInitialized(
                String decoderName, long initializedTimestampMs, long initializationDurationMs) {
            listener.onVideoDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
        }

        private void invokeDecoderEnabled(DecoderCounters decoderCounters) {
            listener.onVideoEnabled(decoderCounters);
        }

        public void dispatchDecoderDisabled(final DecoderCounters decoderCounters) {
            // ensureUpdated runs on the calling thread before posting, even with no listener, and
            // again in invokeDecoderDisabled on the handler thread just before the listener sees
            // the counters.
            decoderCounters.ensureUpdated();
            if (listener != null) {
                handler.post(
                        () -> invokeDecoderDisabled(decoderCounters));
            }
        }

        public void dispatchInputFormatChanged(final Format format) {
            if (listener != null) {
                handler.post(
                        () ->
                                invokeInputFormatChanged(format));
            }
        }

        public void dispatchDroppedFrames(final int droppedFrameCount, final long
                elapsedMs) {
            if (listener != null) {
                handler.post(
                        () -> invokeDroppedFrames(droppedFrameCount, elapsedMs));
            }
        }

        private void invokeInputFormatChanged(Format format) {
            listener.onVideoInputFormatChanged(format);
        }

        private void invokeDroppedFrames(int droppedFrameCount, long elapsedMs) {
            listener.onDroppedFrames(droppedFrameCount, elapsedMs);
        }

        private void invokeDecoderDisabled(DecoderCounters decoderCounters) {
            decoderCounters.ensureUpdated();
            listener.onVideoDisabled(decoderCounters);
        }

        public void dispatchVideoSizeChanged(final int width, final int height,
                final int unappliedRotationDegrees,
                final float pixelWidthHeightRatio) {
            if (listener != null) {
                // All four values are captured when posting, so the listener gets the size as it
                // was at dispatch time.
                handler.post(
                        () -> invokeVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio));
            }
        }

        private void invokeVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                         float pixelWidthHeightRatio) {
            listener.onVideoSizeChanged(width, height, unappliedRotationDegrees,
                    pixelWidthHeightRatio);
        }

        public void dispatchRenderedFirstFrame(final Surface surface) {
            if (listener != null) {
                handler.post(() ->
                        invokeRenderedFirstFrame(surface));
            }
        }

        private void invokeRenderedFirstFrame(Surface surface) {
            listener.onRenderedFirstFrame(surface);
        }
    }
}
