/*
 * Stand-in for the JusTalk native call engine (a native VoIP service that cannot be had here).
 * The engine keeps no native calls or conferences: lookups by a native id find nothing.
 */
package com.justalk.cloud.lemon;

public class MtcCall {
    public static String Mtc_CallGetName(int callId) {
        return null;
    }

    public static String Mtc_CallGetPeerDisplayName(int callId) {
        return null;
    }

    public static String Mtc_CallGetPeerUri(int callId) {
        return null;
    }

    public static boolean Mtc_CallHasVideo(int callId) {
        return false;
    }
}
