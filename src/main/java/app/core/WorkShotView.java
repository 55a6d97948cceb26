package app.core;

/**
 * A part of the workout screen that follows the workout's mode, state and route.
 */
public interface WorkShotView {

    void onModeChanged(int mode);

    void onStatusChanged(int status);

    void onRouteUpdate(float speed, double distance);
}
