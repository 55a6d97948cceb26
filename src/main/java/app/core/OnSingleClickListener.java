package app.core;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets only the first of quick repeated taps through.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL_MS = 500;

    private long lastClickTime;

    public abstract void onSingleClick(View view);

    @Override
    public void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_INTERVAL_MS) {
            lastClickTime = now;
            onSingleClick(view);
        }
    }
}
