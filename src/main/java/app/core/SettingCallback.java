package app.core;

/**
 * Hears how a setting sent to the band ended: onSuccess with the device's answer, onFailure with
 * the failed command's code, onError with an error code, onMessage with a message for the user.
 * Each does nothing here; screens override the ones they act on.
 */
public class SettingCallback {

    public void onSuccess(String value) {
    }

    public void onFailure(int code) {
    }

    public void onError(int code) {
    }

    public void onMessage(String msg) {
    }
}
