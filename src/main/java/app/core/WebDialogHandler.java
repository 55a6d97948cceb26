/*
 * Shows web page messages as snackbars. bind stores the activity, an inflater and the web host. JS
 * alerts and onShowMessage both go through showMessage. Each path checks that an activity is
 * bound, not finishing and not destroyed before showing anything. Dialog, confirm and prompt
 * requests go to the superclass unchanged.
 */
package app.core;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

public class WebDialogHandler extends WebUiDelegate {
    public WebHost webHost;
    public LayoutInflater inflater;
    public Activity activity = null;

    @Override
    public void bind(WebHost webHost, Activity context) {
        super.bind(webHost, context);
        // Until bind runs, activity stays null and every message is dropped by the early returns
        // below.
        this.activity = context;
        this.inflater = LayoutInflater.from(context);
        this.webHost = webHost;
    }

    @Override
    public void onShowDialog(String message, Handler.Callback callback) {
        super.onShowDialog(message, callback);
    }

    @Override
    public void onJsAlert(WebView view, String url, String message) {
        showMessage(view, message);
    }

    @Override
    public void onJsConfirm(WebView paramWebView, String paramString1, String paramString2, JsResult paramJsResult) {
        super.onJsConfirm(paramWebView, paramString1, paramString2, paramJsResult);
    }

    @Override
    public void onJsPrompt(WebView paramWebView, String paramString1, String paramString2, String paramString3, JsPromptResult paramJsPromptResult) {
        super.onJsPrompt(paramWebView, paramString1, paramString2, paramString3, paramJsPromptResult);
    }

    @Override
    public void onShowMessage(String message, String funcName) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (activity.isDestroyed()) {
            return;
        }
        // Messages whose funcName contains performDownload get no snackbar; a null or empty
        // funcName passes this check.
        if (!TextUtils.isEmpty(funcName) && funcName.contains("performDownload")) {
            return;
        }
        // Uses the host's WebView rather than a passed view; webHost is set in the same bind call
        // as activity, which the checks above require.
        showMessage(webHost.getWebView(), message);
    }

    public final void showMessage(WebView view, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (activity.isDestroyed()) {
            return;
        }
        try {
            SnackbarUtils.show(view, message, -1, -1,
                    activity.getResources().getColor(WebColors.snackbarBackground), null, -1, null);
        } catch (Throwable e) {
            // Any Throwable from showing the snackbar stops here, so a failed message never
            // reaches the web callback; the trace prints only in debug.
            if (LogConfig.isDebug()) {
                e.printStackTrace();
            }
        }
    }
}
