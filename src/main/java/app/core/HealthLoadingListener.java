package app.core;

/**
 * Told when health data starts and stops loading.
 */
public interface HealthLoadingListener {
    void setLoadingIndicator(boolean active);
}
