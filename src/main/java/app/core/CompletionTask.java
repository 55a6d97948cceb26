package app.core;

/**
 * A finished download step whose completion TaskDispatcher delivers: at once on the calling
 * thread, on a background thread, or on the main thread (one by one or in batches).
 */
public interface CompletionTask {
    /** Delivers the completion. */
    void complete();

    /** True when the completion is delivered at once on the calling thread. */
    boolean runsInline();

    /** True when the completion is delivered on a background thread. */
    boolean runsInBackground();
}
