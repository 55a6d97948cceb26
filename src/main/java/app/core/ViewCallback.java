/*
 * Listener with six UI notifications, three of which carry string arguments.
 */
package app.core;

public interface ViewCallback {
    void onTemperature();

    void onLoading();

    void onError(String message);

    void onSleepSummary(String summary);

    void onStepSummary();

    void onRecords(String first, String second);
}
