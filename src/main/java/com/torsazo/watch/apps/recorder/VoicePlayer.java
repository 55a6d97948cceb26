/*
 * Plays one recorded voice file at a time through a single MediaPlayer and reports state changes
 * and errors to a PlayerListener. play sets the current file and starts from the beginning.
 * seekAndPlay either resumes a paused player at a new position or builds and prepares a new player
 * for the current file. Completion, playback errors and reset all release the player and return
 * the state to idle. setState notifies only when the state actually changes.
 */
package com.torsazo.watch.apps.recorder;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;

import app.core.AppContext;

/**
 * {@link VoicePlayer} wraps {@link MediaPlayer} to play recorded voice files.
 */
public class VoicePlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

  public static interface PlayerListener {
    public void onStateChanged(int state);

    public void onError(int errorCode);
  }

  public static final int STATE_IDLE = 0;
  public static final int STATE_PLAYING = 2;
  public static final int STATE_PAUSED = 3;
  public static final int ERROR_READ_FILE = 1;
  public static final int ERROR_INVALID_PARAM = 2;
  public Context context = null;
  public int playState = STATE_IDLE;
  public PlayerListener listener = null;
  public long startTime = 0;
  public int durationSeconds = 0;
  public File currentFile = null;
  public File recordDir = null;

  public MediaPlayer mediaPlayer = null;

  public VoicePlayer(Context context) {
    this.context = context;
    File recordDir = AppContext.getDir("/voice_recorder");
    if (!recordDir.exists()) {
      recordDir.mkdirs();
    }
    this.recordDir = recordDir;
  }

  public float getProgressRatio() {
    if (mediaPlayer != null) {
      // Example: at 30000 ms into a 120000 ms file this gives 0.25. With no player it returns 0.
      return (float) mediaPlayer.getCurrentPosition() / (float) mediaPlayer.getDuration();
    }
    return 0;
  }

  public int getCurrentSeconds() {
    if ((playState == STATE_PLAYING || playState == STATE_PAUSED) && mediaPlayer != null) {
      // Whole seconds, truncated: 2999 ms reports 2.
      return (mediaPlayer.getCurrentPosition() / 1000);
    } else {
      return 0;
    }
  }

  public void reset() {
    stopPlayer();
    durationSeconds = 0;
    currentFile = null;
    playState = STATE_IDLE;
    File recordDir = AppContext.getDir("/voice_recorder");
    if (!recordDir.exists()) {
      recordDir.mkdirs();
    }
    this.recordDir = recordDir;
    // Notifies directly rather than through setState, so listeners hear idle even when the state
    // was already idle.
    notifyStateChanged(playState);
  }

  public File getCurrentFile() {
    return currentFile;
  }

  public int getDurationSeconds() {
    return durationSeconds;
  }

  public void notifyError(int errorCode) {
    if (listener != null) {
      listener.onError(errorCode);
    }
  }

  public void setPlayerListener(PlayerListener listener) {
    this.listener = listener;
  }

  public void setState(int state) {
    // Repeated states are dropped, so listeners see each transition only once.
    if (state == playState) {
      return;
    }
    playState = state;
    notifyStateChanged(playState);
  }

  public final void notifyStateChanged(int state) {
    if (listener != null) {
      listener.onStateChanged(state);
    }
  }

  public void seekAndPlay(float ratio) {
    // A paused player keeps its prepared source, so it only seeks and restarts. Any other state
    // rebuilds the player from currentFile.
    if (getState() == STATE_PAUSED) {
      startTime = System.currentTimeMillis() - mediaPlayer.getCurrentPosition();
      // Example: ratio 0.5 on a 60000 ms file seeks to 30000 ms.
      mediaPlayer.seekTo((int) (ratio * mediaPlayer.getDuration()));
      mediaPlayer.start();
      setState(STATE_PLAYING);
    } else {
      stopPlayer();

      mediaPlayer = new MediaPlayer();
      try {
        mediaPlayer.setDataSource(currentFile.getAbsolutePath());
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        // prepare is synchronous, so the duration is known for the seek below.
        mediaPlayer.prepare();
        mediaPlayer.seekTo((int) (ratio * mediaPlayer.getDuration()));
        mediaPlayer.start();
        // Stored in whole seconds: 65400 ms gives 65.
        durationSeconds = mediaPlayer.getDuration() / 1000;
      } catch (IllegalArgumentException e) {
        // On failure the half-built player is released and the state is not switched to playing.
        notifyError(ERROR_INVALID_PARAM);
        mediaPlayer.release();
        mediaPlayer = null;
        return;
      } catch (IOException e) {
        notifyError(ERROR_READ_FILE);
        mediaPlayer.release();
        mediaPlayer = null;
        return;
      }
      startTime = System.currentTimeMillis();
      setState(STATE_PLAYING);
    }
  }

  public void play(File file) {
    // A null or missing file is ignored without calling the listener.
    if (file == null || !file.exists()) {
      return;
    }
    currentFile = file;
    seekAndPlay(0.0f);
  }

  public void pause() {
    if (mediaPlayer == null) {
      return;
    }

    mediaPlayer.pause();
    setState(STATE_PAUSED);
  }

  public int getState() {
    return playState;
  }

  public void stopPlayer() {
    releasePlayer();
  }

  public void releasePlayer() {
    if (mediaPlayer == null) {
      return;
    }
    // Idle is set only when a player existed, so releasing with no player notifies nothing.
    mediaPlayer.stop();
    mediaPlayer.release();
    mediaPlayer = null;
    setState(STATE_IDLE);
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    stopPlayer();
  }

  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    stopPlayer();
    notifyError(ERROR_READ_FILE);
    // Returning true marks the error as handled, so MediaPlayer does not also call onCompletion.
    return true;
  }
}
