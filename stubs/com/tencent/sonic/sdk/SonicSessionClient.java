package com.tencent.sonic.sdk;

/**
 * Stand-in for VasSonic's session client: what the WebView side tells the session (page
 * finished) and asks of it (a resource it holds for a URL). The stand-in holds no resources, so
 * requestResource answers null and the WebView loads the URL itself.
 */
public class SonicSessionClient {
    public void pageFinish(String url) {
    }

    public Object requestResource(String url) {
        return null;
    }
}
