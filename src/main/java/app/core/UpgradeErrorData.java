package app.core;

/** A failed firmware upgrade: the kind of error and its message. */
public class UpgradeErrorData {
    public final String errorType;
    public final String errorMessage;

    public UpgradeErrorData(String errorType, String errorMessage) {
        this.errorType = errorType;
        this.errorMessage = errorMessage;
    }
}
