/*
 * Stand-in for the JusTalk native call engine (a native VoIP service that cannot be had here).
 * The engine keeps no native calls or conferences: lookups by a native id find nothing.
 */
package com.justalk.cloud.lemon;

/** The engine'"'"'s call settings, kept as set. */
public class MtcCallDb {
    static int recvWidth;
    static int recvHeight;
    static int recvFrameRate;
    static int sendWidth;
    static int sendHeight;
    static int sendFrameRate;
    static boolean fullScreen;

    public static int Mtc_CallDbSetAnVideoRecvResolution(int width, int height) {
        recvWidth = width;
        recvHeight = height;
        return 0;
    }

    public static int Mtc_CallDbSetAnVideoRecvFramerate(int frameRate) {
        recvFrameRate = frameRate;
        return 0;
    }

    public static int Mtc_CallDbSetAnVideoSendResolution(int width, int height) {
        sendWidth = width;
        sendHeight = height;
        return 0;
    }

    public static int Mtc_CallDbSetAnVideoSendFramerate(int frameRate) {
        sendFrameRate = frameRate;
        return 0;
    }

    public static int Mtc_CallDbSetFullScreen(boolean enable) {
        fullScreen = enable;
        return 0;
    }
}
