package app.core;

import android.content.Context;

/**
 * Called when a request needs the user's consent first: it shows why (data holds what is asked
 * for) and then goes on or stops through the executor.
 */
public interface ErrorCallback<T> {
    void showRationale(Context context, T data, RequestExecutor executor);
}
