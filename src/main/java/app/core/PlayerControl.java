package app.core;

import com.google.android.exoplayer2.source.TrackGroupArray;

/**
 * ExoPlayer's LoadControl under the names the code uses: when the player buffers more media
 * (canSeek), when it may start playing (applySeek), the allocator for its buffers
 * (getPlaybackInfo), the back buffer to keep (getDuration, isFullScreen) and its lifecycle
 * (onReady, onTracksChanged, onStopped, onBufferingEnd).
 */
public interface PlayerControl extends com.google.android.exoplayer2.LoadControl {

    void onReady();

    void onTracksChanged(Renderer[] renderers, TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

    void onStopped();

    void onBufferingEnd();

    PlaybackInfo getPlaybackInfo();

    long getDuration();

    boolean isFullScreen();

    boolean canSeek(long bufferedDurationUs, float playbackSpeed);

    boolean applySeek(long bufferedDurationUs, float playbackSpeed, boolean rebuffering);
}
