package com.torsazo.companion.aw.ui.common;

import android.content.Context;
import android.content.Intent;

import com.torsazo.companion.BrowserActivity;

/**
 * The web page screen of the multi-device host (guides, policies, help): the app's browser
 * opened on one address.
 */
public class OverseaBrowserActivity extends BrowserActivity {

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, OverseaBrowserActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }
}
