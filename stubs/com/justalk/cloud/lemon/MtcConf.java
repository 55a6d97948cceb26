/*
 * Stand-in for the JusTalk native call engine (a native VoIP service that cannot be had here).
 * The engine keeps no native calls or conferences: lookups by a native id find nothing.
 */
package com.justalk.cloud.lemon;

public class MtcConf {
    public static String Mtc_ConfGetProp(int confId, String name) {
        return null;
    }
}
