/*
 * Callback notified with two boolean flags, enabled and visible, when a state change is reported.
 */
package app.core;

public interface DualFlagCallback {
    void onStateChanged(boolean enabled, boolean visible);
}
