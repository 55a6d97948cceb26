/*
 * Acts as a WebViewClient that forwards every overridden callback to a replaceable inner client,
 * falling back to the base WebViewClient behaviour when none is set. The WebView keeps one client
 * while the owner swaps or clears the real handler through setDelegate or the public field. Each
 * callback reads the field when it fires, so a swap takes effect from the next callback. Results
 * of the interception and override hooks come straight from whichever side handled the call.
 */
package app.core;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DelegatingWebViewClient extends WebViewClient {
    /**
     * Null is allowed and means default behaviour; since the field is public, assigning it
     * directly has the same effect as setDelegate.
     */
    public WebViewClient delegate;

    /**
     * Passing null gives a client that behaves like a plain WebViewClient until a delegate is
     * supplied.
     */
    public DelegatingWebViewClient(WebViewClient delegate) {
        this.delegate = delegate;
    }

    /**
     * Affects only callbacks that arrive after the assignment; callbacks already delivered are not
     * replayed to the new delegate.
     */
    public void setDelegate(WebViewClient delegate) {
        this.delegate = delegate;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // Every callback here follows the same rule: the delegate alone runs when set, otherwise
        // the base implementation, never both.
        if (this.delegate != null) {
            this.delegate.doUpdateVisitedHistory(view, url, isReload);
        } else {
            super.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        if (this.delegate != null) {
            this.delegate.onFormResubmission(view, dontResend, resend);
        } else {
            super.onFormResubmission(view, dontResend, resend);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (this.delegate != null) {
            this.delegate.onLoadResource(view, url);
        } else {
            super.onLoadResource(view, url);
        }
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        if (this.delegate != null) {
            this.delegate.onPageCommitVisible(view, url);
        } else {
            super.onPageCommitVisible(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (this.delegate != null) {
            this.delegate.onPageFinished(view, url);
        } else {
            super.onPageFinished(view, url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (this.delegate != null) {
            this.delegate.onPageStarted(view, url, favicon);
        } else {
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        // With a delegate, answering the certificate request is entirely its job; otherwise the
        // base class handles it.
        if (this.delegate != null) {
            this.delegate.onReceivedClientCertRequest(view, request);
        } else {
            super.onReceivedClientCertRequest(view, request);
        }
    }

    @Override
    @Deprecated
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Both onReceivedError overloads are forwarded one to one, so routing between the old and
        // new forms happens inside the delegate's own class, just as if it were attached directly.
        if (this.delegate != null) {
            this.delegate.onReceivedError(view, errorCode, description, failingUrl);
        } else {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        if (this.delegate != null) {
            this.delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
        } else {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (this.delegate != null) {
            this.delegate.onReceivedHttpError(view, request, errorResponse);
        } else {
            super.onReceivedHttpError(view, request, errorResponse);
        }
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        if (this.delegate != null) {
            this.delegate.onReceivedLoginRequest(view, realm, account, args);
        } else {
            super.onReceivedLoginRequest(view, realm, account, args);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The SslErrorHandler goes to the delegate untouched, so deciding whether to proceed or
        // cancel rests with it; without one, the base implementation handles the error.
        if (this.delegate != null) {
            this.delegate.onReceivedSslError(view, handler, error);
        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        if (this.delegate != null) {
            this.delegate.onScaleChanged(view, oldScale, newScale);
        } else {
            super.onScaleChanged(view, oldScale, newScale);
        }
    }

    @Override
    @Deprecated
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        // Deprecated hooks are forwarded too, so a delegate that still overrides them receives
        // these calls.
        if (this.delegate != null) {
            this.delegate.onTooManyRedirects(view, cancelMsg, continueMsg);
        } else {
            super.onTooManyRedirects(view, cancelMsg, continueMsg);
        }
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        if (this.delegate != null) {
            this.delegate.onUnhandledKeyEvent(view, event);
        } else {
            super.onUnhandledKeyEvent(view, event);
        }
    }

    @Override
    @Deprecated
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (this.delegate != null) {
            // For interception, a null response lets the WebView load the resource itself; the
            // delegate's answer, null included, is returned unchanged.
            return this.delegate.shouldInterceptRequest(view, url);
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        if (this.delegate != null) {
            // True tells the WebView the host handles the key, so the WebView skips it; the
            // delegate's choice passes straight through.
            return this.delegate.shouldOverrideKeyEvent(view, event);
        }
        return super.shouldOverrideKeyEvent(view, event);
    }

    @Override
    @Deprecated
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (this.delegate != null) {
            // True cancels the WebView's own load of the URL; false lets it continue.
            return this.delegate.shouldOverrideUrlLoading(view, url);
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (this.delegate != null) {
            this.delegate.onReceivedError(view, request, error);
        } else {
            super.onReceivedError(view, request, error);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (this.delegate != null) {
            // Same pass-through as the URL overload, but the request object also exposes method,
            // headers and frame.
            return this.delegate.shouldInterceptRequest(view, request);
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (this.delegate != null) {
            // Request-based form of the navigation hook; the delegate's boolean decides whether
            // the WebView loads the request itself.
            return this.delegate.shouldOverrideUrlLoading(view, request);
        }
        return super.shouldOverrideUrlLoading(view, request);
    }
}
