/*
 * Stand-in for the JusTalk native call engine (a native VoIP service that cannot be had here).
 * The engine keeps no native calls or conferences: lookups by a native id find nothing.
 */
package com.justalk.cloud.lemon;

public class MtcUser {
    /** The user id inside a user URI such as "[username:id@domain]"; any other text is the id itself. */
    public static String Mtc_UserGetId(String uri) {
        if (uri == null) {
            return null;
        }
        String id = uri.startsWith("[") && uri.endsWith("]") ? uri.substring(1, uri.length() - 1) : uri;
        int colon = id.indexOf(':');
        if (colon >= 0) {
            id = id.substring(colon + 1);
        }
        int at = id.indexOf('@');
        return at >= 0 ? id.substring(0, at) : id;
    }
}
