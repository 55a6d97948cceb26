/*
 * Stand-in for the JusTalk/Juphoon cloud call SDK (a native VoIP service that cannot be had here).
 * Plain: it keeps the client, call and media state the app asks for and tells its callbacks,
 * without any network or media.
 */
package com.zenrimex.cloud;

public class JCConfig {
    public static JCConfig create() {
        return new JCConfig();
    }

    public static void destory() {
    }
}
