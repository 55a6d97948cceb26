/*
 * Stand-in for ExoPlayer 2.8's SimpleExoPlayer (ExoPlayer is not served at that version). Decoding
 * and rendering are the device's work, which is not rebuilt: this player keeps its transport state
 * (prepared source, play-when-ready, position, playback state) and tells its listeners of each
 * change, but reads no media, so a prepared source stays buffering.
 */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements Player {

    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private MediaSource mediaSource;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private long positionMs;

    public SimpleExoPlayer(Context context, TrackSelector trackSelector, LoadControl loadControl) {
    }

    /** Prepares the player to play the source from its start. */
    public void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        positionMs = 0;
        setPlaybackState(STATE_BUFFERING);
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            notifyStateChanged();
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        this.positionMs = Math.max(0, positionMs);
        if (playbackState == STATE_ENDED) {
            setPlaybackState(STATE_BUFFERING);
        }
    }

    @Override
    public void stop() {
        mediaSource = null;
        setPlaybackState(STATE_IDLE);
    }

    @Override
    public void release() {
        mediaSource = null;
        playbackState = STATE_IDLE;
        listeners.clear();
    }

    private void setPlaybackState(int playbackState) {
        if (this.playbackState != playbackState) {
            this.playbackState = playbackState;
            notifyStateChanged();
        }
    }

    private void notifyStateChanged() {
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
