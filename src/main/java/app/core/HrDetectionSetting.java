package app.core;

/**
 * A pedometer's heart-rate detection: on or off, and the time it starts and ends.
 */
public class HrDetectionSetting {
    public boolean detectionEnabled;
    public String startDetection;
    public String endDetection;

    public void setDetectionEnabled(boolean detectionEnabled) {
        this.detectionEnabled = detectionEnabled;
    }

    public void setStartDetection(String startDetection) {
        this.startDetection = startDetection;
    }

    public void setEndDetection(String endDetection) {
        this.endDetection = endDetection;
    }
}
