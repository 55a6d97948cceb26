package com.torsazo.companion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.core.AccountSettings;
import app.core.AppStoreIntents;

/**
 * Shows a web page in the app. Extras: "url" the page to open; "key_title" the title (the page's
 * own title when absent); "can_goback" whether back steps through the page history before it
 * closes the screen; "add_wwid_cookie" whether the signed-in user's wwid is set as a cookie for
 * the page; "key_extra_share_url" a link the share menu item sends (no item without it).
 */
public class BrowserActivity extends AppCompatActivity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "key_title";
    public static final String EXTRA_CAN_GO_BACK = "can_goback";
    public static final String EXTRA_ADD_WWID_COOKIE = "add_wwid_cookie";
    public static final String EXTRA_SHARE_URL = "key_extra_share_url";

    private static final int MENU_SHARE = 1;

    private WebView webView;
    private ProgressBar progressBar;
    private boolean canGoBack;
    private String shareUrl;

    /** Opens the app store page. */
    public static void startActivityForAppstore(Context context) {
        context.startActivity(AppStoreIntents.createAppStoreIntent(context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_c_browser);
        Intent intent = getIntent();
        String url = intent.getStringExtra(EXTRA_URL);
        final String title = intent.getStringExtra(EXTRA_TITLE);
        canGoBack = intent.getBooleanExtra(EXTRA_CAN_GO_BACK, false);
        shareUrl = intent.getStringExtra(EXTRA_SHARE_URL);

        Toolbar toolbar = findViewById(R.id.common_c_browser_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(title == null ? "" : title);

        progressBar = findViewById(R.id.common_c_browser_progress);
        webView = findViewById(R.id.common_c_browser_web);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // A title given by the caller stays.
                if (TextUtils.isEmpty(title)) {
                    setTitle(pageTitle);
                }
            }
        });

        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        if (intent.getBooleanExtra(EXTRA_ADD_WWID_COOKIE, false)) {
            String wwid = AccountSettings.getInstance(this).getUserId();
            if (!TextUtils.isEmpty(wwid)) {
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                cookieManager.setCookie(url, "wwid=" + wwid);
            }
        }
        webView.loadUrl(url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!TextUtils.isEmpty(shareUrl)) {
            menu.add(Menu.NONE, MENU_SHARE, Menu.NONE, R.string.common_c_browser_share)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == MENU_SHARE) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, shareUrl);
            startActivity(Intent.createChooser(share, getString(R.string.common_c_browser_share)));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (canGoBack && webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
