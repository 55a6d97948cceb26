package app.core;

/**
 * One state of the RFCOMM connection that DeviceConnectionViewModel publishes for the earbud OTA
 * screen: whether the request is still in progress and whether the device is connected.
 */
public class ConnectionViewState {
    private final String title;
    private final String message;
    private final boolean inProgress;
    private final boolean done;

    public ConnectionViewState(String title, String message, boolean inProgress, boolean done) {
        this.title = title;
        this.message = message;
        this.inProgress = inProgress;
        this.done = done;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public boolean isDone() {
        return done;
    }
}
