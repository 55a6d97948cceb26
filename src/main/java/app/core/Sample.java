package app.core;

/**
 * A loader of media that keeps loading ahead of the playback position.
 */
public interface Sample {
    interface Callback<T extends Sample> {
        void onContinueLoadingRequested(T source);
    }

    long getBufferedPositionUs();

    long getNextLoadPositionUs();

    boolean continueLoading(long positionUs);

    void reevaluateBuffer(long positionUs);
}
