package app.core;

/**
 * What the earbud OTA screen (Ticpod2OtaActivity) tells the progress page (UpgradeProgressFragment)
 * through the weak reference that the page hands it with setUiCallback.
 */
public interface UpgradeProgressListener {
    /** Transfer progress in percent, one decimal. */
    void onPercentChanged(double percent);

    /** Whole-percent step over both images (0-50 first, 50-100 second). */
    void onPercentIntChanged(int percent);

    /** The GAIA link is ready and no upgrade step is running: the page goes on. */
    void onNext();

    void onUpgradeComplete();

    void onError();

    void onFailure();
}
