package app.core;

/** A progress report of a firmware upgrade: the upgrade state's name and whether bytes are being sent. */
public class UpgradeProgressData {
    public final String message;
    public final boolean isUploading;

    public UpgradeProgressData(String message, boolean isUploading) {
        this.message = message;
        this.isUploading = isUploading;
    }
}
