/*
 * Shows the about screen: a version label, a logo chosen by whether the app runs in the overseas
 * region, and four entries. Each entry click builds an intent for BrowserActivity carrying a url,
 * a title and, for the first three, can_goback, starts it, and records a click event through
 * OldTracker. The same region check picks both the logo and, for three of the entries, which
 * address is opened.
 */
package com.torsazo.companion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.AppNameUtils;
import app.core.OldTracker;
import app.core.BaseActivity3;

public class AboutActivity extends BaseActivity3 implements View.OnClickListener {
    /**
     * Forum address used when AppNameUtils.isOverseas is false; the other constant serves the
     * overseas case.
     */
    private static final String CHINA_BBS_URL = "http://bbs.watchbrand.example/";
    private static final String OVERSEA_BBS_URL = "https://www.facebook.com/exampleWatchPage/";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initUi();
    }

    private void initUi() {
        setTitle(R.string.main_menu_about_us);
        findViewById(R.id.home_web).setOnClickListener(this);
        findViewById(R.id.bbs_web).setOnClickListener(this);
        findViewById(R.id.ticwear_weibo).setOnClickListener(this);
        findViewById(R.id.legal_statement).setOnClickListener(this);
        ((TextView) findViewById(R.id.version_tv)).setText(getAppVersionName());
        ImageView about_img = (ImageView) findViewById(R.id.img);
        // The same region check drives the logo here and the home, forum and legal urls in
        // onClick.
        if (AppNameUtils.isOverseas(this)) {
            about_img.setImageResource(R.drawable.oversea_about_ticlogo);
        } else {
            about_img.setImageResource(R.drawable.about_ticlogo);
        }
    }

    public String getAppVersionName() {
        String strVersion = AppNameUtils.getVersionName();
        // Example: version name 2.5 gives v2.5; an empty name gives an empty label rather than a
        // lone v.
        if (strVersion.isEmpty()) {
            return "";
        }
        return "v" + strVersion;
    }

    @Override
    public void onClick(View view) {
        // Ids are matched one by one; a click from any other view does nothing.
        int viewId = view.getId();
        if (viewId == R.id.home_web) {
            Intent intent = new Intent(this, BrowserActivity.class);
            if (AppNameUtils.isOverseas(this)) {
                intent.putExtra("url", "https://en.watchbrand.example/");
            } else {
                intent.putExtra("url", "http://watchbrand.example/");
            }
            intent.putExtra("can_goback", true);
            intent.putExtra("key_title", getString(R.string.home_web));
            startActivity(intent);
            OldTracker.get().trackClick("ticwear_home_page");
        } else if (viewId == R.id.bbs_web) {
            Intent intent = new Intent(this, BrowserActivity.class);
            // Unlike the other branches, this region check passes the application context.
            if (AppNameUtils.isOverseas(getApplicationContext())) {
                intent.putExtra("url", OVERSEA_BBS_URL);
            } else {
                intent.putExtra("url", CHINA_BBS_URL);
            }
            intent.putExtra("can_goback", true);
            intent.putExtra("key_title", getString(R.string.bbs_web));
            startActivity(intent);
            OldTracker.get().trackClick("ticwear_forum");
        } else if (viewId == R.id.ticwear_weibo) {
            Intent intent = new Intent(this, BrowserActivity.class);
            // This entry opens the same url whatever the region.
            intent.putExtra("url", "http://weibo.com/u/0000000000?refer_flag=1001030101_");
            intent.putExtra("can_goback", true);
            intent.putExtra("key_title", getString(R.string.ticwear_weibo));
            startActivity(intent);
            OldTracker.get().trackClick("ticwear_sina_weibo");
        } else if (viewId == R.id.legal_statement) {
            Intent intent = new Intent(this, BrowserActivity.class);
            if (AppNameUtils.isOverseas(this)) {
                intent.putExtra("url", "http://watchbrand.example/notices-en.html");
            } else {
                intent.putExtra("url", "http://watchbrand.example/notices.html");
            }
            // No can_goback extra is set here, so BrowserActivity gets whatever default it uses
            // for that key.
            intent.putExtra("key_title", getString(R.string.legal_notices));
            startActivity(intent);
            OldTracker.get().trackClick("user_agreement");
        }
    }
}
