/*
 * Stand-in for the JusTalk/Juphoon cloud call SDK (a native VoIP service that cannot be had here).
 * Plain: it keeps the client, call and media state the app asks for and tells its callbacks,
 * without any network or media.
 */
package com.zenrimex.cloud;

import java.util.HashMap;
import java.util.Map;

/** Conferences: none is ever joined here, so the channel stays idle. */
public class JCMediaChannel {
    public static final int STATE_IDLE = 0;

    final JCMediaChannelCallback callback;
    final Map<String, String> configs = new HashMap<>();
    boolean audioOutput = true;

    JCMediaChannel(JCMediaChannelCallback callback) {
        this.callback = callback;
    }

    public static JCMediaChannel create(JCClient client, JCMediaDevice mediaDevice, JCMediaChannelCallback callback) {
        return new JCMediaChannel(callback);
    }

    public static void destroy() {
    }

    public int getState() {
        return STATE_IDLE;
    }

    public String getConfig(String key) {
        String value = configs.get(key);
        return value == null ? "" : value;
    }

    /** Not in a conference: nothing to invite into. */
    public int inviteSipUser(String userId) {
        return -1;
    }

    public boolean leave() {
        return false;
    }

    public boolean enableAudioOutput(boolean enable) {
        audioOutput = enable;
        return true;
    }
}
