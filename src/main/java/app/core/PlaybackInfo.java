package app.core;

import com.google.android.exoplayer2.upstream.Allocator;

/**
 * The buffer allocator that a PlayerControl hands out: ExoPlayer's Allocator under the name the
 * code uses.
 */
public interface PlaybackInfo extends Allocator {
}
