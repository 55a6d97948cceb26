/*
 * Hosts a chat session screen: it reads three string extras from the launching Intent, closes
 * itself if the id or identifier is empty, and otherwise applies an immersive status bar and puts
 * a SessionFragment carrying the same three values into the fragment container. The values are
 * saved to and restored from the instance state bundle under the same keys. onNewIntent rebuilds
 * the fragment from whatever the fields currently hold.
 */
package com.tencent.qcloud.uipojo.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.tencent.qcloud.uipojo.session.SessionFragment;

import app.core.Colors;
import app.core.CompatStatusBarManager;
import app.core.LayoutIds;
import app.core.Logger;
import app.core.ResourceIds;

/**
 * 聊天主界面
 */
public class MainActivity extends Activity {

    private static final String TAG = "ChatMainActivity";
    private SessionFragment sessionFragment;

    /**
     * Filled from the Intent in onCreate and possibly overwritten from the saved bundle; onCreate
     * needs the first two to be non-empty.
     */
    String kidsId = null;
    String kidsIdentify = null;
    String kidName = null;
    CompatStatusBarManager compatStatusBarManager;

    @Override
    public void finish() {
        super.finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            kidsId = getIntent().getStringExtra("kids_id");
            kidsIdentify = getIntent().getStringExtra("kids_identifier");
            kidName = getIntent().getStringExtra("kid_name");
        }

        if (TextUtils.isEmpty(kidsId) || TextUtils.isEmpty(kidsIdentify)) {
            Logger.d(TAG, "can not open chat activity");
            // finish() only schedules closing, so return to skip the setup below.
            finish();
            return;
        }

        setImmersiveStatusBar();
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity directly and reports the key as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        // Other keys keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initView();
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onCreate, so on recreation the fields are first read from the Intent and
        // then replaced by the saved values.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            kidsId = savedInstanceState.getString("kids_id");
            kidsIdentify = savedInstanceState.getString("kids_identifier");
            kidName = savedInstanceState.getString("kid_name");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("kids_id", kidsId);
        outState.putString("kids_identifier", kidsIdentify);
        outState.putString("kid_name", kidName);
    }
    /**
     * 初始化视图
     */
    private void initView() {
        // Each call sets the layout again and replaces any fragment in the container with a new
        // SessionFragment.
        setContentView(LayoutIds.MAIN_LAYOUT);

        sessionFragment = new SessionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("kids_id", kidsId);
        bundle.putString("kids_identifier", kidsIdentify);
        bundle.putString("kid_name", kidName);
        sessionFragment.setArguments(bundle);
        // This commit still goes through after the state has been saved, as can happen from
        // onNewIntent. Such a commit may be lost if the activity is later recreated.
        getFragmentManager().beginTransaction().replace(ResourceIds.FRAGMENT_CONTAINER, sessionFragment).commitAllowingStateLoss();
    }

    public void setImmersiveStatusBar(){
        // Created on the first call and reused on later ones.
        if(compatStatusBarManager==null){
            compatStatusBarManager = new CompatStatusBarManager();
        }
        compatStatusBarManager.applyImmersive(this,true,Colors.STATUS_BAR_COLOR);
    }
}
