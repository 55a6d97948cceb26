package com.torsazo.assistant.mcu.ui.settings.ota;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.torsazo.companion.ai.R;

import app.core.BaseMvpActivity;
import app.core.RemindPresenter;
import app.core.RemindSettings;

/**
 * The lite watch's firmware page, opened from the settings' upgrade row: it tells whether a
 * firmware newer than the watch's was found (RemindSettings.hasNewVersion).
 */
public class OtaActivity extends BaseMvpActivity<RemindPresenter> {

    public static void start(Context context) {
        context.startActivity(new Intent(context, OtaActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.assist_lite_ota;
    }

    @Override
    public Class<RemindPresenter> getPresenterClass() {
        return RemindPresenter.class;
    }

    @Override
    public RemindPresenter createPresenter() {
        return new RemindPresenter();
    }

    @Override
    public boolean isDeviceRequired() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.watch_lite_setting);
        TextView state = findViewById(R.id.assist_ota_state);
        state.setText(RemindSettings.INSTANCE.hasNewVersion()
                ? R.string.assist_lite_new_version : R.string.watch_lite_no_upgrade);
    }

    @Override
    public String getPageName() {
        return null;
    }
}
