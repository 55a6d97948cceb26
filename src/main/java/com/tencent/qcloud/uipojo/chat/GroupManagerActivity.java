/*
 * Full-screen host for GroupInfoFragment. onCreate sets the layout and applies the immersive
 * status bar. It then passes the launching intent's extras unchanged as the fragment's arguments,
 * so the caller must supply the keys the fragment reads.
 */
package com.tencent.qcloud.uipojo.chat;

import android.app.Fragment;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.core.CompatStatusBarManager;
import app.core.ResourceIds5;
import app.core.LayoutIds3;
import app.core.ColorIds;

public class GroupManagerActivity extends AppCompatActivity {

    private CompatStatusBarManager compatStatusBarManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds3.activity_group_manager);
        setImmersiveStatusBar();
        Fragment fragment = new GroupInfoFragment();
        fragment.setArguments(getIntent().getExtras());
        // Runs after setContentView so the container exists. commitAllowingStateLoss commits even
        // after state has been saved, at the risk of losing this transaction on restore.
        getFragmentManager().beginTransaction().replace(ResourceIds5.group_manager_container, fragment).commitAllowingStateLoss();
    }

    public void setImmersiveStatusBar() {
        // The manager is created on first use and reused on later calls.
        if (compatStatusBarManager == null) {
            compatStatusBarManager = new CompatStatusBarManager();
        }
        compatStatusBarManager.apply(this, true, ColorIds.statusBarColor);
    }
}
