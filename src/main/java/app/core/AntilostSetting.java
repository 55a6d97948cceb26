package app.core;

/**
 * A pedometer's anti-lost switch.
 */
public class AntilostSetting {
    public boolean enable;

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
