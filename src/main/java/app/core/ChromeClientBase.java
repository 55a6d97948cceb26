/*
 * A forwarding WebChromeClient: each overridden callback goes to the wrapped client when one is
 * set, and otherwise to WebChromeClient's own behaviour. The boolean callbacks return whatever
 * answered. Callbacks not overridden here always get the default and never reach the wrapped
 * client. setClient can swap the wrapped client at any time, and the next callback uses the new
 * one.
 */
package app.core;

import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A WebChromeClient that hands each callback on to the client it wraps, or does the default
 * when it wraps none.
 */
public class ChromeClientBase extends WebChromeClient {
    /**
     * May be null; every callback reads it at call time, so null means default handling from then
     * on.
     */
    private WebChromeClient client;

    public ChromeClientBase(WebChromeClient client) {
        this.client = client;
    }

    public void setClient(WebChromeClient client) {
        this.client = client;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (client != null) {
            client.onProgressChanged(view, newProgress);
        } else {
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (client != null) {
            client.onReceivedTitle(view, title);
        } else {
            super.onReceivedTitle(view, title);
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Returning true tells the WebView that the handler owns the JsResult and must confirm or
        // cancel it; false leaves the dialog to the WebView.
        return client != null ? client.onJsAlert(view, url, message, result)
                : super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return client != null ? client.onJsConfirm(view, url, message, result)
                : super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return client != null ? client.onJsPrompt(view, url, message, defaultValue, result)
                : super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        if (client != null) {
            client.onGeolocationPermissionsShowPrompt(origin, callback);
        } else {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        // A wrapped client that returns true takes over filePathCallback and must call
        // onReceiveValue on it, even with null, or the page's later file requests are not
        // answered.
        return client != null ? client.onShowFileChooser(view, filePathCallback, params)
                : super.onShowFileChooser(view, filePathCallback, params);
    }
}
