package app.core;

import android.content.Context;

/**
 * The lite watch's app-wide handles: the BLE engine that talks to the bound watch, and the stored
 * bind info of that watch.
 */
public final class ReportKeys {

    public static final BleEngine engine = new BleEngine();

    public static final BindInfo bindInfo = new BindInfo();

    private ReportKeys() {
    }

    /**
     * The bound watch's info as stored after binding; empty once the watch is removed.
     */
    public static final class BindInfo {

        private static final String PREFS = "watch_lite_bind";

        public void save(String info) {
            AppContext.get().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString("bind_info", info).apply();
        }

        /** The bound watch's address; empty when no watch is bound. */
        public String get() {
            return AppContext.get().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                    .getString("bind_info", "");
        }
    }
}
