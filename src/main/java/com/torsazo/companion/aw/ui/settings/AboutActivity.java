/*
 * Shows the about screen with a custom toolbar title and three link rows. One shared click
 * listener maps the clicked row's id to an analytics button name and to a URL, title and tracker
 * page name from string resources. It records the click, then opens BrowserActivity with those
 * values and logs the page name with OldTracker. The static reportClick and openLink helpers only
 * forward to the instance methods.
 */
package com.torsazo.companion.aw.ui.settings;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.torsazo.companion.BrowserActivity;
import com.torsazo.companion.ai.R;

import app.core.Analytics2;
import app.core.OldTracker;
import app.core.BaseActivity2;
import androidx.appcompat.app.ActionBar;

public class AboutActivity extends BaseActivity2 {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * Its id comes from com.torsazo.companion.R, unlike the toolbar's, so each R class must define
     * its own id.
     */
    @BindView(com.torsazo.companion.R.id.tv_toolbar_title)
    TextView mTitleTv;

    public View.OnClickListener linkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String url;
            String title;
            String page;
            // Ids other than the three rows match no case and do nothing.
            switch (v.getId()) {
                case R.id.home_web_fl:
                    reportClick(AboutActivity.this, "official_website");
                    url = getString(R.string.about_home_web_url);
                    title = getString(R.string.about_home_web);
                    page = "ticwear_home_page";
                    openLink(AboutActivity.this, url, title, page);
                    break;

                case R.id.facebook_fl:
                    reportClick(AboutActivity.this, "facebook");
                    url = getString(R.string.about_facebook_url);
                    title = getString(R.string.about_facebook);
                    page = "ticwear_forum";
                    openLink(AboutActivity.this, url, title, page);
                    break;

                case R.id.legal_fl:
                    reportClick(AboutActivity.this, "user_agreement");
                    url = getString(R.string.about_legal_notices_url);
                    title = getString(R.string.about_legal_notices);
                    page = "user_agreement";
                    openLink(AboutActivity.this, url, title, page);
                    break;
            }
        }
    };

    public static void reportClick(AboutActivity activity, String button) {
        activity.trackButtonClick(button);
    }

    public static void openLink(AboutActivity activity, String url, String title, String page) {
        activity.launchBrowser(url, title, page);
    }

    @Override
    public void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public String getModule() {
        return "account";
    }

    @Override
    public void initView() {
        // The icon is set before setSupportActionBar, and the action bar's own title is hidden so
        // that only the title TextView shows.
        mToolbar.setNavigationIcon(com.torsazo.companion.R.drawable.ic_toolbar_back_black);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        mTitleTv.setText(R.string.about);
        findViewById(R.id.home_web_fl).setOnClickListener(linkClickListener);
        findViewById(R.id.facebook_fl).setOnClickListener(linkClickListener);
        findViewById(R.id.legal_fl).setOnClickListener(linkClickListener);
    }

    public final void trackButtonClick(String btnName) {
        // Sends one click event under category companion and page about, carrying the given button
        // name.
        Analytics2.getInstance().category("companion").click().page("about").button(btnName).track();
    }

    public final void launchBrowser(String url, String title, String oldPage) {
        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra("url", url);
        // The values go under the keys url, can_goback and key_title, which the browser screen
        // must read under the same names.
        intent.putExtra("can_goback", true);
        intent.putExtra("key_title", title);
        startActivity(intent);
        // The old tracker is called only for a non-empty page name, and only after the browser has
        // been started.
        if (!TextUtils.isEmpty(oldPage)) {
            OldTracker.get().trackClick(oldPage);
        }
    }
}
