package com.tencent.sonic.sdk;

/**
 * Stand-in for Tencent VasSonic's page session (the web-acceleration SDK is not served): it holds
 * the client that the page's WebView talks to, and preloads nothing, so the page loads as WebView
 * loads it.
 */
public class SonicSession {
    private final SonicSessionClient sessionClient;

    public SonicSession(SonicSessionClient sessionClient) {
        this.sessionClient = sessionClient;
    }

    public SonicSessionClient getSessionClient() {
        return sessionClient;
    }
}
