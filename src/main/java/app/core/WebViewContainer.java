/*
 * Abstract FrameLayout base for web content inside an activity. It keeps the activity and a
 * version string, and subclasses define onAttach and onDetach. It also offers cookie syncing and a
 * helper that resumes WebView timers.
 */
package app.core;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

public abstract class WebViewContainer extends FrameLayout {
    public Activity activity;
    public final String version;
    public WebViewContainer(Activity activity, String version) {
        super(activity);
        this.activity = activity;
        this.version = version;
    }

    public void syncCookie(String url, String value) {
        // A null or empty cookie value skips syncing altogether.
        if (!TextUtils.isEmpty(value)) {
            // createInstance must run before CookieSyncManager.getInstance, which otherwise throws
            // IllegalStateException.
            CookieSyncManager.createInstance(this.activity.getApplicationContext()).sync();
            CookieManager.getInstance().setCookie(url, value);
            CookieSyncManager.getInstance().sync();
        }
    }

    public abstract boolean onAttach();
    public abstract void onDetach();

    public static void resumeWebViewTimers(WebView webView) {
        // A null WebView is ignored. resumeTimers acts on the timers of every WebView in the
        // process, not only this one.
        if (webView != null) {
            try {
                webView.resumeTimers();
            } catch (Throwable th) {

            }
        }
    }

    public boolean isVersionOne() {
        // Comparing from the literal side makes a null version return false instead of throwing.
        return "v1".equals(version);
    }
}
