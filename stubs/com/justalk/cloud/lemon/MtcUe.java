/*
 * Stand-in for the JusTalk native call engine (a native VoIP service that cannot be had here).
 * The engine keeps no native calls or conferences: lookups by a native id find nothing.
 */
package com.justalk.cloud.lemon;

/** No engine account is signed in natively. */
public class MtcUe {
    public static String Mtc_UeGetUid() {
        return null;
    }
}
