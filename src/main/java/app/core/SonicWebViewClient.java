/*
 * WebView client that hands page-finished events and resource requests to the SonicSession's
 * client when a session is set; without one, pages load as usual.
 */
package app.core;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.tencent.sonic.sdk.SonicSession;

public class SonicWebViewClient extends EventHandler {

    public SonicSession session;

    public SonicWebViewClient(SonicSession session) {
        this.session = session;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // Callback when page is loaded.
        if (null != session) {
            session.getSessionClient().pageFinish(url);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest
            webResourceRequest) {
        // This overload reduces the request to its URL and reuses the string overload, so both
        // paths share one lookup.
        return shouldInterceptRequest(webView, webResourceRequest.getUrl().toString());
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (null != session) {
            return (WebResourceResponse) session.getSessionClient().requestResource(url);
        }
        // Returning null lets the WebView load the resource itself.
        return null;
    }

}
