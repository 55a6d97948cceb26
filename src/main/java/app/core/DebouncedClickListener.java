/*
 * Fires onTriggered once clickThreshold clicks arrive, each within intervalMillis (800 ms by
 * default) of the one before. With threshold 3, clicks at 1000, 1500 and 2100 ms uptime trigger
 * it, while a 900 ms gap restarts the count at 1.
 */
package app.core;

import android.os.SystemClock;
import android.view.View;

public abstract class DebouncedClickListener
  implements View.OnClickListener {

  public final int clickThreshold;
  public final long intervalMillis;

  public int clickCount;
  public long lastClickTime;

  public DebouncedClickListener(int clickThreshold) {
    this(clickThreshold, 800L);
  }

  public DebouncedClickListener(int clickThreshold, long intervalMillis) {
    this.clickThreshold = clickThreshold;
    this.intervalMillis = intervalMillis;
    reset();
  }

  public abstract void onTriggered(View v);

  @Override
  public void onClick(View v) {
    // uptimeMillis is monotonic, so wall-clock changes cannot stretch or shrink a gap.
    long now = SystemClock.uptimeMillis();

    if (lastClickTime == 0L || (now - lastClickTime) > intervalMillis) {
      clickCount = 1;
    } else {
      clickCount++;
    }

    lastClickTime = now;

    if (clickCount >= clickThreshold) {
      // Resetting before the callback makes the next click start a new run.
      reset();
      onTriggered(v);
    }
  }

  public void reset() {
    clickCount = 0;
    lastClickTime = 0L;
  }
}
