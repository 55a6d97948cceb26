package com.torsazo.assistant.mcu;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.torsazo.assistant.ui.main.MainActivity;
import com.torsazo.assistant.ui.main.device.LiteCardFragment;

import app.core.AppContext;
import app.core.Component;
import app.core.ReportKeys;

/**
 * The lite watch as a device kind of the multi-device host ("ticlite"): added once the search
 * binds a watch; its card opens the watch's home, and removing the watch drops the card.
 */
public class LiteComponent implements Component {
    private static final LiteComponent INSTANCE = new LiteComponent();

    private final Bundle extras = new Bundle();

    public static LiteComponent getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences("watch_lite_bind", Context.MODE_PRIVATE);
    }

    /** Keeps the bound watch's name and model ("ticlite", "ticlite_gth") for its card and home. */
    public void setWatch(String name, String liteDeviceType) {
        prefs().edit().putString("bind_name", name).putString("lite_device_type", liteDeviceType).apply();
    }

    public String getName() {
        return prefs().getString("bind_name", "");
    }

    public String getLiteDeviceType() {
        return prefs().getString("lite_device_type", null);
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }

    @Override
    public String getDeviceType() {
        return "ticlite";
    }

    @Override
    public void release() {
        prefs().edit().remove("bind_name").remove("lite_device_type").apply();
    }

    @Override
    public boolean isAdded() {
        return !TextUtils.isEmpty(ReportKeys.bindInfo.get());
    }

    @Override
    public void init(Application application) {
    }

    @Override
    public Class<?> getCardFragmentClass() {
        return isAdded() ? LiteCardFragment.class : null;
    }

    @Override
    public void start() {
        MainActivity.start(AppContext.get());
    }
}
