package com.torsazo.assistant.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torsazo.assistant.mcu.LiteComponent;
import com.torsazo.assistant.mcu.ui.settings.SettingActivity;
import com.torsazo.assistant.mcu.ui.settings.SmartModeActivity;
import com.torsazo.assistant.mcu.ui.settings.WorkShotActivity;
import com.torsazo.assistant.mcu.ui.settings.remind.HeartRateRemindActivity;
import com.torsazo.assistant.mcu.ui.settings.remind.NotDisturbActivity;
import com.torsazo.assistant.mcu.ui.settings.remind.RaiseHandBrightScreenActivity;
import com.torsazo.assistant.mcu.ui.settings.remind.SmartRemindActivity;
import com.torsazo.companion.R;
import com.torsazo.companion.view.McuDeviceWatchCardView;
import com.torsazo.companion.view.McuWearableDeviceView;
import com.torsazo.health.companion.McuHealthCenterActivity;

import java.util.Collections;

import app.core.BaseMvpActivity;
import app.core.DeviceNode;
import app.core.ExtraKeys;
import app.core.RemindPresenter;
import app.core.ReportKeys;

/**
 * The lite watch's home, opened from its card on the multi-device host: the bound watch with its
 * link state, and a row for each of its screens (settings, smart mode and reminders, workout,
 * health). It closes once the watch has been removed.
 */
public class MainActivity extends BaseMvpActivity<RemindPresenter> {

    public McuWearableDeviceView deviceView;

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.assist_lite_home;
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
    public String getPageName() {
        return "watch_lite_home";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(LiteComponent.getInstance().getName());
        deviceView = findViewById(R.id.assist_lite_device);
        String liteDeviceType = LiteComponent.getInstance().getLiteDeviceType();
        open(R.id.assist_lite_row_setting, new Intent(this, SettingActivity.class)
                .putExtra("lite_device_type", liteDeviceType));
        // The GTX ("ticlite") has no oxygen, temperature or breathing sensor: type 1 hides them.
        open(R.id.assist_lite_row_smart_mode, new Intent(this, SmartModeActivity.class)
                .putExtra(ExtraKeys.DEVICE_TYPE, "ticlite".equals(liteDeviceType) ? 1 : 0));
        open(R.id.assist_lite_row_smart_remind, new Intent(this, SmartRemindActivity.class));
        open(R.id.assist_lite_row_not_disturb, new Intent(this, NotDisturbActivity.class));
        open(R.id.assist_lite_row_heart_rate, new Intent(this, HeartRateRemindActivity.class));
        open(R.id.assist_lite_row_raise_hand, new Intent(this, RaiseHandBrightScreenActivity.class));
        open(R.id.assist_lite_row_workout, new Intent(this, WorkShotActivity.class));
        open(R.id.assist_lite_row_health, new Intent(this, McuHealthCenterActivity.class)
                .putExtra("source", "from_mcu"));
    }

    private void open(int row, Intent intent) {
        findViewById(row).setOnClickListener(v -> startActivity(intent));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!LiteComponent.getInstance().isAdded()) {
            finish();
            return;
        }
        deviceView.setDeviceNodes(Collections.singletonList(new LiteDeviceNode()));
    }

    /** The bound watch as the card of the device pager; connected while the engine holds its link. */
    public class LiteDeviceNode implements DeviceNode {

        @Override
        public void connectDevice() {
            ReportKeys.engine.connect(ReportKeys.bindInfo.get());
            deviceView.refreshCurrentCard();
        }

        @Override
        public int getConnectionState() {
            return ReportKeys.engine.isConnected() ? 1 : 3;
        }

        @Override
        public String getStatusText() {
            return getString(ReportKeys.engine.isConnected() ? R.string.status_connected : R.string.status_disconnected);
        }

        @Override
        public View createView() {
            McuDeviceWatchCardView card = new McuDeviceWatchCardView(MainActivity.this, null);
            card.setDeviceName(LiteComponent.getInstance().getName());
            return card;
        }

        @Override
        public void onDestroy() {
        }
    }
}
