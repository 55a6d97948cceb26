/*
 * STAND-IN for the lite watch's BLE link (the watch maker's SDK: its connection and its command
 * writer), which cannot be had here. It keeps the link state and every command written to it, in
 * order, as the watch would receive them; the watch's answers come in through answer(keyCode),
 * its workout data through sportData(data).
 * A search finds a watch only when the system property "torsazo.litewatch.device" names one
 * ("<address>" or "<address>:<name>"); by default none is in reach.
 */
package app.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LiteWatchLink {

    private String address;
    private final List<String> written = new ArrayList<>();

    /**
     * The watches in reach, each as {address, name}.
     */
    public List<String[]> search() {
        List<String[]> found = new ArrayList<>();
        String device = System.getProperty("torsazo.litewatch.device");
        if (device != null && !device.isEmpty()) {
            int colon = device.indexOf(':', 17);
            found.add(colon < 0 ? new String[]{device, device}
                    : new String[]{device.substring(0, colon), device.substring(colon + 1)});
        }
        return found;
    }

    public synchronized void connect(String address) {
        this.address = address;
    }

    public synchronized void disconnect() {
        address = null;
    }

    public synchronized boolean isConnected() {
        return address != null;
    }

    /**
     * The commands written since the link was made, each as name(arguments).
     */
    public synchronized List<String> getWritten() {
        return new ArrayList<>(written);
    }

    /**
     * A key code the watch sends back, handed to the app's key-code handling.
     */
    public void answer(int keyCode) {
        EngineExtensionsKt.handleKeyCode(keyCode);
    }

    /**
     * Workout data the watch sends during a workout, handed to the app's workout screen.
     */
    public void sportData(com.torsazo.assistant.mcu.bean.SportControlBean data) {
        BleEngine.onSportData(data);
    }

    private synchronized void write(String name, Object... args) {
        if (address == null) {
            return;
        }
        String list = Arrays.toString(args);
        written.add(name + "(" + list.substring(1, list.length() - 1) + ")");
    }

    public void reportInfo(DeviceInfo info) {
        write("reportInfo", info);
    }

    public void setFeatureEnabled(boolean enable) {
        write("setFeatureEnabled", enable);
    }

    public void sendSportParams(boolean a, boolean b, boolean c, int d, int e, int f, int g) {
        write("sendSportParams", a, b, c, d, e, f, g);
    }

    public void sendSedentaryConfig(int clockTimerType, int interval, int linkage1, int linkage2,
            int linkage3, int linkage4, boolean nightModeEnabled) {
        write("sendSedentaryConfig", clockTimerType, interval, linkage1, linkage2, linkage3, linkage4,
                nightModeEnabled);
    }

    public void sendHealthSettings(int a, int b, int c, int d, boolean e, boolean f, int g,
            boolean h, int i, boolean j, boolean k, int l, int m, boolean n) {
        write("sendHealthSettings", a, b, c, d, e, f, g, h, i, j, k, l, m, n);
    }

    public void setDisplayMode(int dayMode, int nightMode) {
        write("setDisplayMode", dayMode, nightMode);
    }

    public void setTimeFormat(int format) {
        write("setTimeFormat", format);
    }

    public void setSportsModes(boolean enabled, int mode, int sportMode) {
        write("setSportsModes", enabled, mode, sportMode);
    }

    public void setAutoAlarm(boolean enable, int interval) {
        write("setAutoAlarm", enable, interval);
    }

    public void setLiftWake(boolean enable, int listDataSize) {
        write("setLiftWake", enable, listDataSize);
    }

    public void setWristRaise(boolean enable, int interval) {
        write("setWristRaise", enable, interval);
    }

    public void setSmartHeart(boolean enable) {
        write("setSmartHeart", enable);
    }

    public void setSmartOxygen(boolean enable, int interval) {
        write("setSmartOxygen", enable, interval);
    }

    public void setSmartTem(boolean enable, int interval) {
        write("setSmartTem", enable, interval);
    }

    public void setSmartBreathe(boolean enable, int interval) {
        write("setSmartBreathe", enable, interval);
    }

    public void setNoDisturb(boolean enable, int startHour, int startMinute, int endHour, int endMinute) {
        write("setNoDisturb", enable, startHour, startMinute, endHour, endMinute);
    }

    public void setHandShine(boolean enable) {
        write("setHandShine", enable);
    }

    /**
     * Each alarm as hour, minute and a 0/1 flag per repeat day.
     */
    public void setAlarms(List<int[]> alarms) {
        List<String> each = new ArrayList<>();
        for (int[] alarm : alarms) {
            each.add(Arrays.toString(alarm));
        }
        write("setAlarms", each.toArray());
    }
}
