package app.core;

/**
 * The host of the health-info pages: a page hands on the value picked (its type and the value as
 * stored) and moves the flow forward or back.
 */
public interface HealthInfoCallback {
    void onInfoSelected(int type, String value);

    void next();

    void previous();
}
