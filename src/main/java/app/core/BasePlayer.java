package app.core;

import com.google.android.exoplayer2.C;

/** Abstract base implementation of the {@link Player} interface. */
public abstract class BasePlayer implements Player {

  /**
   * Wraps a listener so events reaching it after release() are skipped; equality and hash use only
   * the listener, so a new holder for the same listener matches an existing one.
   */
  public static final class ListenerHolder {

    public final Player.PlayerListener listener;
    public boolean released;

    public ListenerHolder(Player.PlayerListener listener) {
      this.listener = listener;
    }

    public void invokeEvent(EventInvoker invoker) {
      if (!released) {
        invoker.invoke(listener);
      }
    }

    public void release() {
      released = true;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null || getClass() != obj.getClass()) {
        return false;
      }
      ListenerHolder that = (ListenerHolder) obj;
      return listener.equals(that.listener);
    }

    @Override
    public int hashCode() {
      return listener.hashCode();
    }
  }

  /**
   * Scratch window reused by every getWindow call here; each call overwrites it.
   */
  public final Timeline.Window window;

  /** Creates a base implementation of the {@link Player} interface. */
  public BasePlayer() {
    window = new Timeline.Window();
  }

  // Query and transport control methods.

  @Override
  public final boolean isCurrentWindowSeekable() {
    Timeline timeline = getCurrentTimeline();
    // An empty timeline is checked first, so no window is fetched for an index that has none.
    return !timeline.isEmpty() && timeline.getWindow(getCurrentWindowIndex(), window).isSeekable;
  }

  @Override
  public final boolean isPlaying() {
    // Playing needs all three: playback state 3, play-when-ready set and suppression reason 0.
    return getPlaybackState() == 3
        && getPlayWhenReady()
        && getPlaybackSuppressionReason() == 0;
  }

  @Override
  public final boolean hasPrevious() {
    // -1 means there is no such window, which is also the result for an empty timeline.
    return getPreviousWindowIndex() != -1;
  }

  @Override
  public final boolean hasNext() {
    return getNextWindowIndex() != -1;
  }

  @Override
  public final int getPreviousWindowIndex() {
    Timeline timeline = getCurrentTimeline();
    // Repeat-one is mapped to off, so navigation never depends on repeat-one.
    return timeline.isEmpty()
        ? -1
        : timeline.getPreviousIndex(getCurrentWindowIndex(), getNonRepeatingRepeatMode(), getShuffleModeEnabled());
  }

  @Override
  public final int getNextWindowIndex() {
    Timeline timeline = getCurrentTimeline();
    return timeline.isEmpty()
        ? -1
        : timeline.getNextIndex(getCurrentWindowIndex(), getNonRepeatingRepeatMode(), getShuffleModeEnabled());
  }

  public final long getContentDuration() {
    Timeline timeline = getCurrentTimeline();
    return timeline.isEmpty()
        ? C.TIME_UNSET
        : timeline.getWindow(getCurrentWindowIndex(), window).getDurationMs();
  }

  // Internal methods.

  /**
   * Converts the current repeat mode into a non-repeating repeat mode.
   *
   * @return the current repeat mode, with repeat-one (1) mapped to off (0).
   */
  public final int getNonRepeatingRepeatMode() {
    int repeatMode = getRepeatMode();
    return repeatMode == 1 ? 0 : repeatMode;
  }

  /**
   * Seeks within the current window only.
   */
  public final void seekToPosition(long positionMs) {
    seekTo(getCurrentWindowIndex(), positionMs);
  }

  /** Pauses playback by clearing play-when-ready. */
  public final void pausePlayback() {
    setPlayWhenReady(/* playWhenReady= */ false);
  }

  /**
   * Interface for an event invoker that can trigger events described by the
   * {@link Player.PlayerListener} interface.
   */
  public interface EventInvoker {
    /** Invokes an event on the given {@code listener}. */
    void invoke(Player.PlayerListener listener);
  }
}
