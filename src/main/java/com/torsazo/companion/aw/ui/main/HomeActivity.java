package com.torsazo.companion.aw.ui.main;

import com.torsazo.companion.ai.R;

import androidx.fragment.app.Fragment;

import app.core.BaseActivity2;

/**
 * Home of the multi-device host, in two tabs: the device tab (DeviceMainFragment: the user's and the
 * cared-for devices, add device) and the "mine" tab (AccountTabFragment: store, medals, firmware,
 * help, about). Pairing, upgrade and device-removal screens return here.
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
            showTab(new DeviceMainFragment());
        }
        findViewById(R.id.aw_home_tab_device).setOnClickListener(v -> showTab(new DeviceMainFragment()));
        findViewById(R.id.aw_home_tab_account).setOnClickListener(v -> showTab(new AccountTabFragment()));
    }

    private void showTab(Fragment tab) {
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.aw_home_container, tab)
            .commit();
    }
}
