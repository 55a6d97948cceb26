package app.core;

/**
 * A download task's life: the type that DownloadTask extends.
 */
public interface Lifecycle4 {
}
