package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi networks a plug sees, as its /scan reply lists them.
 */
public class ScanResult2 {
    @JsonField("device_scan")
    public List<ScannedWifi> deviceScan = new ArrayList<>();

    public static class ScannedWifi {
        public String ssid;
        public int signal;
        public int encryption;
        public int cipher;
    }
}
