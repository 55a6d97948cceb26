package com.torsazo.companion.aw.ui.main;

import com.torsazo.companion.ai.R;

import app.core.BaseActivity2;

/**
 * Home of the multi-device host: shows the user's device cards (MineDeviceFragment). Pairing,
 * upgrade and device-removal screens return here. The full device tab, DeviceMainFragment, waits
 * on AddDeviceFragment, which is still left out.
 */
public class HomeActivity extends BaseActivity2 {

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
        if (getSupportFragmentManager().findFragmentById(R.id.aw_home_container) == null) {
            getSupportFragmentManager().beginTransaction()
                .add(R.id.aw_home_container, new MineDeviceFragment())
                .commit();
        }
    }
}
