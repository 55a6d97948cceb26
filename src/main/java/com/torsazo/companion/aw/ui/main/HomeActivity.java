package com.torsazo.companion.aw.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.ui.ticrecorder.triton.ui.TicRecorderMainActivity;

import androidx.fragment.app.Fragment;

import app.core.BaseActivity2;
import app.core.ComponentRegistry;
import app.core.LocalBroadcastHelper;

/**
 * Home of the multi-device host, in two tabs: the device tab (DeviceMainFragment: the user's and the
 * cared-for devices, add device) and the "mine" tab (AccountTabFragment: store, medals, firmware,
 * help, about). Pairing, upgrade and device-removal screens return here; a recorder bound at the end
 * of its pairing (action.BIND_DEVICE) opens the recorder's home with that recorder, and a kids watch
 * bound at the end of its binding (JUMP_TO_DEVICE) opens the kids home.
 */
public class HomeActivity extends BaseActivity2 {

    private final BroadcastReceiver recorderBoundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent home = new Intent(HomeActivity.this, TicRecorderMainActivity.class);
            home.putExtras(intent);
            startActivity(home);
        }
    };

    /** A kids watch's binding ended (com.torsazo.baiding.action.JUMP_TO_DEVICE): the kids home opens. */
    private final BroadcastReceiver kidsWatchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ComponentRegistry.getInstance().build("tickids").navigate();
        }
    };

    @Override
    public String getModule() {
        return "home";
    }

    @Override
    public int getLayoutId() {
        return R.layout.aw_activity_home;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        LocalBroadcastHelper.getInstance(this).registerReceiver(recorderBoundReceiver, new IntentFilter("action.BIND_DEVICE"));
        LocalBroadcastHelper.getInstance(this).registerReceiver(kidsWatchReceiver, new IntentFilter("com.torsazo.baiding.action.JUMP_TO_DEVICE"));
        if (getSupportFragmentManager().findFragmentById(R.id.aw_home_container) == null) {
            showTab(new DeviceMainFragment());
        }
        findViewById(R.id.aw_home_tab_device).setOnClickListener(v -> showTab(new DeviceMainFragment()));
        findViewById(R.id.aw_home_tab_account).setOnClickListener(v -> showTab(new AccountTabFragment()));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(recorderBoundReceiver);
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(kidsWatchReceiver);
        super.onDestroy();
    }

    private void showTab(Fragment tab) {
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.aw_home_container, tab)
            .commit();
    }
}
