/*
 * Stand-in for the JusTalk native call engine (a native VoIP service that cannot be had here).
 * The engine keeps no native calls or conferences: lookups by a native id find nothing.
 */
package com.justalk.cloud.lemon;

public class MtcCallExt {
    public static String Mtc_CallGetServerCallId(int callId) {
        return null;
    }
}
