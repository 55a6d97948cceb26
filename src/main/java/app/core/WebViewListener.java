/*
 * Callback for a WebView's loading progress that also exposes the current page state.
 */
package app.core;

import android.webkit.WebView;

public interface WebViewListener {
   void onProgressChanged(WebView view, int newProgress);
      WebPageState getPageState();
}
