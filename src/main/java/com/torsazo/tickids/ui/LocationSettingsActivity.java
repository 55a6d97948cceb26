/*
 * Shows and edits one device's location setting, taken from the DeviceInfo in "params": the on/off
 * switch and the reporting frequency. onCreate loads the current settings on the IO scheduler and
 * delivers them on the main thread. After that, any switch change or frequency returned from the
 * chooser saves at once. A save copies the loaded Setting, changes only kidsId and the location
 * fields, sends it with the access token, then pushes the new setting to the watch and caches the
 * server response. Every subscription is kept in disposables and cleared in onDestroy.
 */
package com.torsazo.tickids.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import com.torsazo.tickids.base.BaseActivity2;
import com.torsazo.tickids.daily.DailyTrackDetailActivity;
import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.proto.SettingProto;

import java.util.Date;

import com.google.gson.Gson;
import app.core.DateFormatter;
import app.core.ResourceIds5;
import app.core.LayoutIds3;
import app.core.ClipboardUtil;
import app.core.SchedulerHolder;
import app.core.ThreadSchedulers;
import app.core.Logger2;
import app.core.SettingRepository;
import app.core.PushUtil;
import app.core.StringIds2;
import app.core.WatchSetting;
import app.core.CompositeDisposable2;
import app.core.SettingClient;

/**
 * 定位设置页面
 */
public class LocationSettingsActivity extends BaseActivity2 implements View.OnClickListener {

    /**
     * Holds the load and update subscriptions so onDestroy can clear them and stop callbacks into
     * a destroyed screen.
     */
    public CompositeDisposable2 disposables;
    public Switch locationSwitch;
    public DeviceInfo deviceInfo;
    /**
     * Last loaded response and the base for every save; until it arrives saveLocationSetting
     * returns without sending.
     */
    public SettingProto.SettingResp settingResp;

    /**
     * 标记是否从服务器获取到了定位情况
     */
    public boolean settingLoaded;

    /**
     * How often the watch reports its location (the setting's duration), as loaded or as chosen.
     */
    public int frequency;

    public LocationSettingsActivity() {
        disposables = new CompositeDisposable2();
    }

    @Override
    public int getLayoutId() {
        return LayoutIds3.activity_location_settings;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(StringIds2.location_settings);


        deviceInfo = getIntent().getParcelableExtra("params");

        // The history-track entry is shown and clickable only when the caller passes true.
        boolean showHistoryTrack = getIntent().getBooleanExtra("show_history_track", false);

        locationSwitch = (Switch) findViewById(ResourceIds5.location_switch);
        View locationHistoryTrack = findViewById(ResourceIds5.location_history_track);
        if (showHistoryTrack) {
            locationHistoryTrack.setVisibility(View.VISIBLE);
            locationHistoryTrack.setOnClickListener(this);
        } else {
            locationHistoryTrack.setVisibility(View.GONE);
        }
        findViewById(ResourceIds5.location_frequency_item).setOnClickListener(this);
        // Set before loading, so the switch is already listening when onSettingLoaded sets it;
        // that call does not save because settingLoaded is raised only afterwards.
        locationSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onLocationSwitchChanged(buttonView, isChecked));
        // Needs deviceInfo to be present; failures go to onSettingLoadError, leaving settingLoaded
        // false so switch changes never save.
        rx.Subscription subscription = SettingRepository.getInstance()
                .getSetting(deviceInfo.kidsId)
                .subscribeOn(ThreadSchedulers.io())
                .observeOn(SchedulerHolder.mainThread())
                .subscribe(settingResp -> onSettingLoaded(settingResp),
                        throwable -> onSettingLoadError(throwable));
        disposables.add(subscription);
    }


    private void onLocationSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        // keep sync with server
        if (settingLoaded) {
            saveLocationSetting();
        }
    }

    /**
     * Caches the response in SettingClient, then fills the switch and frequency. The flag is
     * raised after setChecked so the loaded state is not sent straight back.
     */
    private void onSettingLoaded(SettingProto.SettingResp resp) {
        settingResp = resp;
        SettingClient.getInstance().setSetting(resp);
        SettingProto.LocationSetting ls = settingResp.getSetting().getLocationSetting();
        if (ls != null) {
            locationSwitch.setChecked(ls.getLocation());
            frequency = ls.getDuration();
            settingLoaded = true;
        }
    }

    public static void onSettingLoadError(Throwable throwable) {
        Logger2.e("location_settings", " getSettingByKidsId error ", throwable);
    }

    public final void saveLocationSetting() {
        if (settingResp == null) {
            return;
        }

        // Building from the loaded setting keeps every other field as the server sent it.
        SettingProto.Setting setting = settingResp.getSetting();
        SettingProto.Setting.Builder builder = SettingProto.Setting.newBuilder(setting);
        builder.setKidsId(deviceInfo.kidsId);
        SettingProto.LocationSetting.Builder lsb = SettingProto.LocationSetting.newBuilder(setting.getLocationSetting());
        lsb.setLocation(locationSwitch.isChecked());
        lsb.setDuration(frequency);
        builder.setLocationSetting(lsb.build());

        String accessToken = ClipboardUtil.getAccessToken();
        // Without an access token nothing is sent and the user is not told.
        if (!TextUtils.isEmpty(accessToken)) {
            rx.Subscription subscription = SettingRepository.getInstance()
                    .updateSetting(accessToken, builder.build())
                    .subscribeOn(ThreadSchedulers.io()).observeOn(SchedulerHolder.mainThread()).subscribe(settingResp -> onSettingSaved(builder, settingResp),
                            throwable -> Logger2.e("location_settings", " updateSetting error ", throwable));
            disposables.add(subscription);
        }
    }

    /**
     * Pushes JSON of a WatchSetting built from the setting just sent, not from the response, to
     * the watch's location-frequency path, then caches the server's response.
     */
    private void onSettingSaved(SettingProto.Setting.Builder builder, SettingProto.SettingResp settingResp) {

        Toast.makeText(this, StringIds2.save_success, Toast.LENGTH_SHORT).show();

        WatchSetting watchSetting = WatchSetting.fromSetting(builder.build());
        String payloadString = new Gson().toJson(watchSetting);
        PushUtil.sendPushMessage(deviceInfo.kidsId,
                "/tickids/setting/locationFrequency", payloadString);

        SettingClient.getInstance().setSetting(settingResp);

    }

    @Override
    public void onClick(View v) {
        // The history item opens today's track for this device; the frequency item opens the
        // chooser with the current frequency under request code 1.
        int id = v.getId();
        if (ResourceIds5.location_history_track == id) {
            if (deviceInfo != null) {
                DailyTrackDetailActivity.start(this, deviceInfo.kidsId, deviceInfo, DateFormatter.format(new Date()), null);
            }
        } else if (ResourceIds5.location_frequency_item == id) {
            startActivityForResult(new Intent(this, ChooseLocationFrequencyActivity.class).putExtra("frequency", frequency), 1);
        }
    }

    /**
     * The frequency the chooser returns is saved at once, as a switch change is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // A result without the extra keeps the current frequency, and the save still runs.
            frequency = data.getIntExtra("frequency", frequency);
            saveLocationSetting();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing after super stops pending load or update callbacks from touching this activity.
        disposables.clear();
    }
}
