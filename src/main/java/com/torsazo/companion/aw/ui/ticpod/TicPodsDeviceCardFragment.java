package com.torsazo.companion.aw.ui.ticpod;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.ticpod.core.network.model.CheckUpdateResponse;
import com.torsazo.log.CommonLogConstants;

import app.core.BaseFragment4;
import app.core.FirmwareDownloader;
import app.core.NetworkUtils;
import app.core.StringRes2;

/**
 * Home card for the first-generation earbuds, which the "ticpod" component shows once they were
 * added on the add-device list: their name and a settings button. The settings screen needs the
 * update check result, so the button first asks the update server for the product's newest
 * firmware (none found: an empty result).
 */
public class TicPodsDeviceCardFragment extends BaseFragment4 implements FirmwareDownloader.PairView {
    public FirmwareDownloader updateChecker;

    @Override
    public String getModule() {
        return "ticpods";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ticpods_card;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.ticpod_name)).setText(com.torsazo.companion.R.string.ticpod);
        view.findViewById(R.id.settings).setOnClickListener(v -> onSettingsClicked());
        updateChecker = new FirmwareDownloader(context, this);
    }

    public void onSettingsClicked() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            updateChecker.check(CommonLogConstants.Product.TICPODS);
        } else {
            Toast.makeText(context, StringRes2.networkUnavailable, Toast.LENGTH_SHORT).show();
        }
    }

    /** Without a release found the settings open with an empty update, which they show as up to date. */
    @Override
    public void onUpdateChecked(CheckUpdateResponse updateResponse) {
        TicpodSettingsActivity.start(context, updateResponse != null ? updateResponse : new CheckUpdateResponse());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        updateChecker.release();
    }
}
