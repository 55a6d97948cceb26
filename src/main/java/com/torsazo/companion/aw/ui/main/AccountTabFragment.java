package com.torsazo.companion.aw.ui.main;

import android.content.Intent;
import android.view.View;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.ui.common.upgrade.UpgradeListActivity;
import com.torsazo.companion.aw.ui.medal.MedalCenterActivity;
import com.torsazo.companion.aw.ui.settings.SettingAboutActivity;
import com.torsazo.companion.aw.ui.support.SupportActivity;

import app.core.BaseTabFragment;

/**
 * The "mine" tab of the multi-device home: the store panel, the health analysis entry, and the
 * account's setting rows (sport medals, device firmware, help and feedback, about).
 */
public class AccountTabFragment extends BaseTabFragment {

    @Override
    public int getLayoutId() {
        return R.layout.aw_fragment_account_tab;
    }

    @Override
    public String getPageName() {
        return "account";
    }

    @Override
    public void onInitView() {
        View view = getView();
        view.findViewById(R.id.aw_account_medal).setOnClickListener(v -> open(MedalCenterActivity.class));
        view.findViewById(R.id.aw_account_upgrade).setOnClickListener(v -> open(UpgradeListActivity.class));
        view.findViewById(R.id.aw_account_support).setOnClickListener(v -> open(SupportActivity.class));
        view.findViewById(R.id.aw_account_about).setOnClickListener(v -> SettingAboutActivity.start(host));
    }

    private void open(Class<?> screen) {
        startActivity(new Intent(host, screen));
    }
}
