/*
 * Callback receiving a GattMessage result, either alone or with a boolean flag.
 */
package app.core;

public interface ResultCallback6 {
    public void onResult(GattMessage gattMessage);

    void onResultWithFlag(GattMessage gattMessage, boolean flag);
}
