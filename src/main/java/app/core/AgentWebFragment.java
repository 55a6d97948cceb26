/*
 * Hosts a web page in a fragment and builds an AgentWeb instance around it. onCreate reads the
 * mandatory "url" argument. onViewCreated builds AgentWeb inside the root LinearLayout, wiring in
 * the logging web and chrome clients and the permission listener, and then sets up the toolbar.
 * The stored agentWeb is shared with the lifecycle overrides and dispatchKeyEvent, so those depend
 * on onViewCreated having run first. Page titles reported by the chrome client are written into
 * titleView, which initViews assigns.
 */
package app.core;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;

import java.util.HashMap;

/**
 * web fragment
 */
public class AgentWebFragment extends BaseFragment3 {
    /**
     * Assigned inside the builder expression in onViewCreated. onResume, onPause, onDestroyView
     * and dispatchKeyEvent all dereference it, so calling them before the view exists throws
     * NullPointerException.
     */
    public AgentWeb agentWeb;
    /**
     * Set from the "url" argument in onCreate; it is non-empty once onCreate returns normally.
     */
    public String webUrl;
    public WebChromeClientWrapper webLayout;
    public Toolbar toolbar;
    /**
     * Assigned by initViews; onReceivedTitle writes page titles into it.
     */
    public TextView titleView;
    /**
     * Read once, in initViews. Changing it afterwards has no effect until the view is created
     * again.
     */
    public boolean hideToolbar;
    /**
     * This Gson instance serves only to turn permissions, requests, responses and hit-test results
     * into JSON for log lines.
     */
    public com.google.gson.Gson permissionChecker = new com.google.gson.Gson();
    /**
     * Logs each request with its origin, its permissions as JSON and its action, and returns false
     * for every request.
     */
    public PermissionListener permissionListener = new PermissionListener() {

        @Override
        public boolean onPermissionRequest(String origin, String[] permissions, String action) {
            Logger2.info("AgentWebFragment", origin + ", permission: " + permissionChecker.toJson(permissions)
                    + ", action:" + action);
            return false;
        }
    };
    public PlaceholderConfig chromeClient = new PlaceholderConfig() {
        @Override
        public void onProgressChanged(WebView view, int i) {
            super.onProgressChanged(view, i);
            Logger2.debug("AgentWebFragment", "onProgressChanged: " + i);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A null or empty title leaves the previous toolbar title in place.
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
        }
    };

    public PlaceholderSubclass webViewClient = new PlaceholderSubclass() {
        // Maps each URL to the wall-clock millis at which it last started. A second start of the
        // same URL overwrites the first, so timings measure the most recent load.
        public HashMap<String, Long> pageStartTimes = new HashMap<>();

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // URLs with no recorded start log nothing. Otherwise the elapsed time is now minus
            // start; for example, a start at 1000 and a finish at 1350 logs 350.
            Long time = pageStartTimes.get(url);
            if (null != time) {
                Logger2.debug("AgentWebFragment", url + ":: used time -> " + (System.currentTimeMillis() - time));
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger2.debug("AgentWebFragment", "onPageStarted: " + url);
            pageStartTimes.put(url, System.currentTimeMillis());
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(view, webResourceRequest, webResourceError);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            Logger2.error("AgentWebFragment", "onReceivedHttpError: %s, %s", permissionChecker.toJson(request), permissionChecker.toJson(errorResponse));
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Logger2.debug("AgentWebFragment", "onReceivedSslError: " + error);
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String errorResponse) {
            super.onReceivedError(view, errorCode, description, errorResponse);
            // The three values are logged after the parent handler has run.
            Logger2.error("AgentWebFragment", "onReceivedError: %d, description: %s, errorResponse: %s", errorCode, description, errorResponse);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The WebView's hit-test result is serialized with Gson so the link type and target
            // appear in the debug log.
            Logger2.debug("AgentWebFragment", "shouldOverrideUrlLoading: " + permissionChecker.toJson(view.getHitTestResult()));
            Logger2.info("AgentWebFragment", "shouldOverrideUrlLoading:" + url);
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    @Override
    public int getLayoutId() {
        return LayoutRes2.fragment_agent_web;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are mandatory. A missing bundle throws NullPointerException, and a missing or
        // empty "url" throws IllegalArgumentException, both while the fragment is being created.
        Bundle arg = getArguments();
        if (null == arg) {
            throw new NullPointerException("AgentWebFragment must be setArguments");
        }
        webUrl = arg.getString("url");
        if (TextUtils.isEmpty(webUrl)) {
            throw new IllegalArgumentException("AgentWebFragment must be set a web url");
        }
    }

    public WebChromeClientWrapper getWebLayout() {
        return webLayout;
    }

    public String getCookieSource() {
        throw null;
    }

    public EventHandler getEventHandler() {
        throw null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout's root must be a LinearLayout or this cast throws ClassCastException. The
        // MATCH_PARENT params let the web view fill the space left below the toolbar.
        LinearLayout container = (LinearLayout) view;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The built AgentWeb is stored in agentWeb inside the expression, and the WebView is then
        // obtained from it through n().c() for the scroll settings below.
        WebView webView = (agentWeb = AgentWeb.u(this).a0(container, -1, params)
                .a(ColorUtils.getColor(activity, ColorRes2.web_progress), 1)
                .e(createAgentWebCallback())
                .k(webViewClient)
                .j(chromeClient)
                .h(permissionListener)
                .i(AgentWeb.SecurityType.STRICT_CHECK)
                .d(new WebUiController(activity))
                .f(LayoutRes2.web_error_page, -1)
                .l(getWebLayout())
                .a(getCookieSource(), "cookie", "YOUR_COOKIE_VALUE")
                .m(getEventHandler())
                .g(DefaultWebClient.OpenOtherPageWays.ASK)
                .c()
                .b()
                .b()
                .a(getCookieSource())).n().c();
        // Turns off the over-scroll effect and both scroll bars on the page.
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // The toolbar is wired up only after the web view is built.
        initViews(view);
    }

    public final void initViews(View view) {
        // The layout must contain the toolbar and title views, and also the divider when
        // hideToolbar is set; a missing id gives a null view and a NullPointerException.
        toolbar = (Toolbar) view.findViewById(IdRes2.toolbar);
        titleView = (TextView) view.findViewById(IdRes2.toolbar_title);
        if (hideToolbar) {
            toolbar.setVisibility(View.GONE);
            view.findViewById(IdRes2.toolbar_divider).setVisibility(View.GONE);
        } else {
            setupToolbar(toolbar);
            toolbar.setNavigationIcon(DefaultStrings.ic_back);
            // The back arrow asks the host activity to go back instead of navigating the web
            // history.
            toolbar.setNavigationOnClickListener(this::onNavigationClick);
        }
    }

    private void onNavigationClick(View v) {
        activity.goBack();
    }

    public AgentWebCallback createAgentWebCallback() {
        // The callback keeps the instance passed to onCreated in its own field, which is separate
        // from the fragment's agentWeb.
        return new DownloadCallback() {
            public AgentWeb agentWeb;

            @Override
            public void onCreated(AgentWeb webView) {
                agentWeb = webView;
            }
        };
    }

    @Override
    public void onResume() {
        // The resume is forwarded to the web layer before the fragment's own onResume runs.
        agentWeb.o().onResume();
        super.onResume();
    }


    @Override
    public void onPause() {
        agentWeb.o().onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // This is tied to the view's lifecycle, so a later onViewCreated builds a fresh AgentWeb.
        agentWeb.o().onDestroy();
        super.onDestroyView();
    }

    public boolean dispatchKeyEvent(int keyCode, KeyEvent event) {
        // Fragments get no key events of their own, so host code must call this; it returns
        // agentWeb.r's result unchanged.
        return agentWeb.r(keyCode, event);
    }
}
