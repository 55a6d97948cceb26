package app.core;

/**
 * Gets each record that a detail screen's loader posts, with the callback it came through.
 */
public interface DataLoadListener<T> {
    void onDataLoaded(LoadCallback<T> callback, T data);
}
