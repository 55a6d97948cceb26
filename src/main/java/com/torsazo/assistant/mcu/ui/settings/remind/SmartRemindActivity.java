/*
 * Shows the reminder settings screen. On creation it reads the call, SMS, vibrate and watch-face
 * do-not-disturb flags from the shared RemindSettings instance into four switches, and wires two
 * rows to open the sedentary and app reminder screens. Each switch change goes through
 * onCompoundButtonSwitched, which writes the new value straight back to RemindSettings, so the
 * switches and the stored settings stay in step without a separate save step. The vibrate option
 * has an extra condition: while RemindSettings reports it disabled, its switch and label are
 * greyed out and changes to it are not stored.
 */
package com.torsazo.assistant.mcu.ui.settings.remind;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnCheckedChanged;

import com.torsazo.assistant.ui.widget.switchbutton.SwitchButton;
import com.torsazo.companion.ai.R;

import app.core.BaseMvpActivity;
import app.core.RemindPresenter;
import app.core.RemindSettings;

public class SmartRemindActivity extends BaseMvpActivity<RemindPresenter> {
    @BindView(R.id.cst_app_remind)
    ConstraintLayout mConstrainAppRemind;
    @BindView(R.id.csl_long_sit_remind)
    ConstraintLayout mConstrainLongSitRemind;
    @BindView(R.id.btn_switch_call_remind)
    SwitchButton mSmartCallRemindSwitch;
    @BindView(R.id.btn_switch_sms_remind)
    SwitchButton mSmsRemindSwitch;
    @BindView(R.id.btn_sync_watchface_no_disturb)
    SwitchButton mSyncWatchfaceNoDisturb;
    @BindView(R.id.btn_switch_vibrate_remind)
    SwitchButton mVibrateRemindSwitch;
    @BindView(R.id.text_vibrate_remind)
    TextView vibrateRemindText;

    public final void initView() {
        setTitle(R.string.watch_lite_face_intelligence_reminder);
        this.mSmartCallRemindSwitch.setChecked(RemindSettings.INSTANCE.isCallRemindEnabled());
        this.mSmsRemindSwitch.setChecked(RemindSettings.INSTANCE.isSmsRemindEnabled());
        // The switch is checked only if vibrate is not disabled and is enabled. For example,
        // disabled with the enabled flag true still shows unchecked, while not disabled with true
        // shows checked.
        this.mVibrateRemindSwitch.setChecked(!RemindSettings.INSTANCE.isVibrateRemindDisabled() && RemindSettings.INSTANCE.isVibrateRemindEnabled());
        this.mVibrateRemindSwitch.setEnabled(!RemindSettings.INSTANCE.isVibrateRemindDisabled());
        this.vibrateRemindText.setEnabled(!RemindSettings.INSTANCE.isVibrateRemindDisabled());
        this.mSyncWatchfaceNoDisturb.setChecked(RemindSettings.INSTANCE.isSyncNoDisturbEnabled());
        this.mConstrainLongSitRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SedentaryRemindActivity.launch(SmartRemindActivity.this);
            }
        });
        this.mConstrainAppRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppRemindActivity.launch(SmartRemindActivity.this);
            }
        });
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_watch_lite_smart_remind;
    }

    @Override
    public boolean isDeviceRequired() {
        return true;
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
    public void onCreate(Bundle bundle) {
        // initView reads the bound view fields, so it must run after the base onCreate has set the
        // layout and bound them.
        super.onCreate(bundle);
        initView();
    }

    @OnCheckedChanged
    public void onCompoundButtonSwitched(CompoundButton compoundButton, boolean isChecked) {
        // Switches are told apart by view id; any id not listed is ignored.
        switch (compoundButton.getId()) {
            case R.id.btn_switch_call_remind:
                RemindSettings.INSTANCE.setCallRemindEnabled(isChecked);
                return;
            case R.id.btn_switch_sms_remind:
                RemindSettings.INSTANCE.setSmsRemindEnabled(isChecked);
                return;
            case R.id.btn_switch_vibrate_remind:
                // A change to the vibrate switch is dropped while vibrate is disabled, so the
                // stored enabled flag keeps its last value.
                if (!RemindSettings.INSTANCE.isVibrateRemindDisabled()) {
                    RemindSettings.INSTANCE.setVibrateRemindEnabled(isChecked);
                    return;
                }
                return;
            case R.id.btn_sync_watchface_no_disturb:
                RemindSettings.INSTANCE.setSyncNoDisturbEnabled(isChecked);
                return;
            default:
                return;
        }
    }
}
