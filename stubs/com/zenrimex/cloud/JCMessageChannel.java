/*
 * Stand-in for the JusTalk/Juphoon cloud call SDK (a native VoIP service that cannot be had here).
 * Plain: it keeps the client, call and media state the app asks for and tells its callbacks,
 * without any network or media.
 */
package com.zenrimex.cloud;

public class JCMessageChannel {
    public final JCMessageChannelCallback callback;

    JCMessageChannel(JCMessageChannelCallback callback) {
        this.callback = callback;
    }

    public static JCMessageChannel create(JCClient client, JCMessageChannelCallback callback) {
        return new JCMessageChannel(callback);
    }

    public static void destroy() {
    }
}
