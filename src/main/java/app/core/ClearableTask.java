package app.core;

/**
 * Simple implementation of a clearable task which signals its listener when a clear() call has been
 * made.
 */
public class ClearableTask implements Releasable2 {
  public final Runnable onClear;
  public boolean cleared = false;

  /**
   * Constructs a new ClearableTask.
   * @param onClear the Runnable to run when this Task is cleared
   */
  public ClearableTask(Runnable onClear) {
    this.onClear = onClear;
  }

  @Override
  public boolean isCleared() {
    return cleared;
  }

  /**
   * Marks the task cleared before running the callback, so the callback already sees isCleared()
   * as true. Each later call runs it again.
   */
  @Override
  public void clear() {
    cleared = true;
    if (onClear != null) {
      onClear.run();
    }
  }
}
