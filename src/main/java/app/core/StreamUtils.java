package app.core;

import android.text.TextUtils;

import com.torsazo.companion.aw.ui.house.model.DeviceItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Helpers of the smart-plug screens: reading the plug's HTTP replies, telling the plug's own
 * hotspot from other Wi-Fi networks, naming a plug's local (NSD) service and showing firmware
 * versions.
 */
public class StreamUtils {
    /** What WifiInfo.getSSID() gives when no network is known. */
    public static final String UNKNOWN_SSID = "<unknown ssid>";
    /** The plug opens a hotspot whose name starts with this while it waits to be set up. */
    public static final String PLUG_SSID_PREFIX = "TicLife_Plug";

    /** The whole stream as UTF-8 text. */
    public static String readString(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = stream.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The SSID without the double quotes Android puts around a UTF-8 name. */
    public static String normalizeSsid(String ssid) {
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static boolean isNotEmpty(String ssid) {
        return !TextUtils.isEmpty(normalizeSsid(ssid));
    }

    public static boolean isUnknownSsid(String ssid) {
        return !isNotEmpty(ssid) || UNKNOWN_SSID.equals(normalizeSsid(ssid));
    }

    /** A network name that is known: neither empty nor Android's placeholder. */
    public static boolean isValid(String ssid) {
        return !isUnknownSsid(ssid);
    }

    public static boolean isPlugSsid(String ssid) {
        return isValid(ssid) && normalizeSsid(ssid).startsWith(PLUG_SSID_PREFIX);
    }

    /** Whether the phone is on a plug's own hotspot rather than on the home router. */
    public static boolean isDeviceApSsid(String ssid) {
        return isPlugSsid(ssid);
    }

    /** The name a plug gives its local control service: its client id in the cloud. */
    public static String getServiceName(DeviceItem device) {
        return device.clientId;
    }

    public static String nsdQuery(DeviceItem device) {
        return getServiceName(device);
    }

    /** A firmware version as shown: "V" and the number, or "" when there is none. */
    public static String formatVersion(String version) {
        if (TextUtils.isEmpty(version)) {
            return "";
        }
        if (version.startsWith("V") || version.startsWith("v")) {
            return "V" + version.substring(1);
        }
        return "V" + version;
    }
}
