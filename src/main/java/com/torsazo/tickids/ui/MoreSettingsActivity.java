/*
 * Shows a kid's watch settings as switches and sends changes back. onCreate finds the switches,
 * then initData reads "kids_id"; without it no view model is created and no listener is attached.
 * Six switches mirror the MoreSetting from SettingViewModel, and each click sends its own index 0
 * to 5 to updateSwitch. The dialer switch reflects the app management list instead:
 * fetchApplications fills applicationBeans and sets the switch checked when the dialer's access is
 * false, and a change of the switch writes the inverted access back into that list before
 * saveApplications sends the whole list.
 */
package com.torsazo.tickids.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.lifecycle.ViewModelProviders;

import com.torsazo.tickids.base.BaseActivity2;
import com.torsazo.tickids.data.bean.ApplicationBean;
import com.torsazo.tickids.proto.AppManagementProto;
import com.torsazo.tickids.proto.SettingProto;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.core.AppManagementViewModel;
import app.core.LayoutIds3;
import app.core.Logger2;
import app.core.ResourceIds5;
import app.core.SettingViewModel;
import app.core.SimpleSubscriber;
import app.core.StringIds2;

public class MoreSettingsActivity extends BaseActivity2 {
    private static final String TAG = "MoreSettingsActivity";

    // Switch
    public Switch rejectStrangersSwitch;
    public Switch autoAnswerSwitch;
    public Switch reserveEmergencyPowerSwitch;
    public Switch reportOnShutdownSwitch;
    public Switch reportOnCallSwitch;
    public Switch autoAlarmSwitch;
    public Switch dialerSwitch;

    // ViewModel
    public SettingViewModel settingViewModel;
    public AppManagementViewModel appManagementViewModel;
    public String kidsId;
    /**
     * Filled by fetchApplications and edited in place by onDialerCheckedChanged; saveApplications
     * sends its current contents.
     */
    public List<ApplicationBean> applicationBeans = new ArrayList<>();
    public List<AppManagementProto.Application> applications = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return LayoutIds3.activity_more_settings;
    }

    /**
     * Each click sends the switch's new state under a fixed index: 0 reject strangers, 1 reserve
     * emergency power, 2 report on shutdown, 3 report on call, 4 auto alarm, 5 auto answer.
     */
    private void onRejectStrangersClicked(View view) {
        settingViewModel.updateSwitch(0, rejectStrangersSwitch.isChecked());
    }

    private void onReserveEmergencyPowerClicked(View view) {
        settingViewModel.updateSwitch(1, reserveEmergencyPowerSwitch.isChecked());
    }

    private void onReportOnShutdownClicked(View view) {
        settingViewModel.updateSwitch(2, reportOnShutdownSwitch.isChecked());
    }

    private void onReportOnCallClicked(View view) {
        settingViewModel.updateSwitch(3, reportOnCallSwitch.isChecked());
    }

    private void onAutoAlarmClicked(View view) {
        settingViewModel.updateSwitch(4, autoAlarmSwitch.isChecked());
    }

    private void onAutoAnswerClicked(View view) {
        settingViewModel.updateSwitch(5, autoAnswerSwitch.isChecked());
    }

    private void onDialerClicked(View view) {
        // The dialer state is saved by onDialerCheckedChanged through the application list.
        Logger2.debug(TAG, "onDialerClicked:" + dialerSwitch.isChecked());
    }

    /**
     * Receives every change of the checked state once attached, whether made by the user or by
     * setChecked.
     */
    private void onDialerCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Logger2.debug(TAG, "setOnCheckedChangeListener中的isChecked:" + isChecked);
        // Setting the same state again does not call this listener again, since CompoundButton
        // only notifies on a change.
        dialerSwitch.setChecked(isChecked);
        for (ApplicationBean bean : applicationBeans) {
            if ("com.torsazo.tickids.dialer".equals(bean.uniqueId)) {
                // Access is stored inverted: checked gives access false, unchecked gives access
                // true.
                bean.switchX.access = !isChecked;
            }
        }
        // Sends the whole list; nothing is sent while the list is still empty.
        saveApplications();
    }

    /**
     * Initializes the activity to display the specified kid.
     */
    public final void initData() {
        kidsId = getIntent().getStringExtra("kids_id");
        if (TextUtils.isEmpty(kidsId))
            return;

        Logger2.debugf(TAG, "kidsId = %s", kidsId);

        // Both view models are scoped to this activity.
        appManagementViewModel = ViewModelProviders.of(this).get(AppManagementViewModel.class);
        appManagementViewModel.setKidsId(kidsId);
        fetchApplications();

        settingViewModel = ViewModelProviders.of(this).get(SettingViewModel.class);

        // The observer is tied to this activity's lifecycle, so the switches follow each new
        // MoreSetting while it is active.
        settingViewModel.getMoreSetting(kidsId).observe(this, setting -> applyMoreSetting(setting));

        rejectStrangersSwitch.setOnClickListener(this::onRejectStrangersClicked);
        reserveEmergencyPowerSwitch.setOnClickListener(this::onReserveEmergencyPowerClicked);
        reportOnShutdownSwitch.setOnClickListener(this::onReportOnShutdownClicked);
        reportOnCallSwitch.setOnClickListener(this::onReportOnCallClicked);
        autoAlarmSwitch.setOnClickListener(this::onAutoAlarmClicked);
        autoAnswerSwitch.setOnClickListener(this::onAutoAnswerClicked);
        // The click listener only logs; the dialer state is saved through the checked-change
        // listener below.
        dialerSwitch.setOnClickListener(this::onDialerClicked);
        dialerSwitch.setOnCheckedChangeListener(this::onDialerCheckedChanged);
    }

    public final void initView() {
        rejectStrangersSwitch = findViewById(ResourceIds5.reject_strangers_switch);
        autoAnswerSwitch = findViewById(ResourceIds5.auto_answer_switch);
        reserveEmergencyPowerSwitch = findViewById(ResourceIds5.reserve_emergency_power_switch);
        reportOnShutdownSwitch = findViewById(ResourceIds5.report_on_shutdown_switch);
        reportOnCallSwitch = findViewById(ResourceIds5.report_on_call_switch);
        autoAlarmSwitch = findViewById(ResourceIds5.auto_alarm_switch);
        dialerSwitch = findViewById(ResourceIds5.dialerSwitch);
    }

    /**
     * Only the dialer entry is read; with no such entry the dialer switch keeps its state.
     */
    public final void bindApplicationSwitches(List<ApplicationBean> applicationsList) {
        Logger2.debugf(TAG, "bindDataByUId的applicationsList --->%s", applicationsList.toString());
        for (ApplicationBean bean : applicationsList) {
            if (bean.uniqueId.equals("com.torsazo.tickids.dialer")) {
                boolean access = bean.switchX.access;
                // For example, access false from the server shows the switch as checked.
                dialerSwitch.setChecked(!access);
                Logger2.debug(TAG, "bindDataByUId中的access:" + access);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(StringIds2.setting_more_setting_title);

        // initView must run first, because initData attaches listeners to the switch fields it
        // fills.
        initView();
        initData();
    }

    /**
     * Called once from initData; each response appends its applications to applicationBeans and
     * then binds the dialer switch.
     */
    public final void fetchApplications() {
        appManagementViewModel.getApplications().subscribe(new SimpleSubscriber<AppManagementProto.AppManagementResp>() {
            @Override
            public void onCompleted() {
                Logger2.info(TAG, "onCompleted");
            }

            @Override
            public void onError(Throwable error) {
                Logger2.error(TAG, "get daily list error", error);
            }

            @Override
            public void onNext(AppManagementProto.AppManagementResp appManagementResp) {
                // Responses with a non-zero errCode leave the list and switches untouched.
                if (appManagementResp.getErrCode() == 0) {
                    Logger2.debugf(TAG, "onNext --->%s", appManagementResp.toString());
                    applications = appManagementResp.getApplicationsList();
                    if (applications == null) {
                        return;
                    }
                    Logger2.debug(TAG, "onNext --->mApplicationsList --->" + applications.toString());
                    for (AppManagementProto.Application application : applications) {
                        ApplicationBean bean = new ApplicationBean();
                        ApplicationBean.SwitchBean switchBean = new ApplicationBean.SwitchBean();
                        bean.uniqueId = application.getUniqueId();
                        Map<String, Boolean> map = application.getSwitchMap();
                        // Only "access" is copied; when it is absent, and for dataUpload always,
                        // SwitchBean's initial value is kept and later sent by saveApplications.
                        if (map.containsKey("access")) {
                            switchBean.access = map.get("access");
                        }
                        bean.switchX = switchBean;
                        applicationBeans.add(bean);
                    }
                    bindApplicationSwitches(applicationBeans);
                }
            }
        });
    }

    /**
     * A null setting leaves the switches unchanged. setChecked does not fire the click listeners,
     * so applying a setting sends no update back.
     */
    public final void applyMoreSetting(SettingProto.MoreSetting moreSetting) {
        if (moreSetting != null) {
            rejectStrangersSwitch.setChecked(moreSetting.getRejectStrangers());
            reserveEmergencyPowerSwitch.setChecked(moreSetting.getReserveEmergencyPower());
            reportOnShutdownSwitch.setChecked(moreSetting.getReportPositionWhenShutdown());
            reportOnCallSwitch.setChecked(moreSetting.getReportPositionWhenCalling());
            autoAlarmSwitch.setChecked(moreSetting.getAutoAlarmWhenWatchOff());
            autoAnswerSwitch.setChecked(moreSetting.getAutoAnswer());
        }
    }

    /**
     * Builds one request holding every application with its "access" and "data_upload" switches,
     * keyed by uniqueId.
     */
    public final void saveApplications() {
        if (applicationBeans == null || applicationBeans.size() == 0) {
            return;
        }

        AppManagementProto.AppManagementReq.Builder application =
                AppManagementProto.AppManagementReq.newBuilder().setKidsId(kidsId);
        for (int i = 0; i < applicationBeans.size(); i++) {
            ApplicationBean bean = applicationBeans.get(i);
            application.addApplications(
                    AppManagementProto.Application.newBuilder().
                            setUniqueId(bean.uniqueId).
                            putSwitch("access", bean.switchX.access).
                            putSwitch("data_upload", bean.switchX.dataUpload).build()
            );
        }

        // The response is only logged; the switch is not reverted if the update fails.
        appManagementViewModel.updateApplications(application.build()).subscribe(new SimpleSubscriber<AppManagementProto.AppManagementResp>() {
            @Override
            public void onCompleted() {
                Logger2.debugf(TAG, "onCompleted:%s", applicationBeans.toString());
            }

            @Override
            public void onError(Throwable e) {
                Logger2.error(TAG, "get daily list error", e);
            }

            @Override
            public void onNext(AppManagementProto.AppManagementResp appManagementResp) {
                Logger2.debug(TAG, "onNext --->" + appManagementResp.toString());
            }
        });
    }
}
