package com.torsazo.assistant.mcu.ui.settings.remind;

import android.os.Bundle;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.OnCheckedChanged;

import com.torsazo.assistant.ui.widget.switchbutton.SwitchButton;
import com.torsazo.companion.ai.R;

import app.core.BaseMvpActivity;
import app.core.RemindPresenter;
import app.core.RemindSettings;

/**
 * The lite watch's call reminder: whether the watch vibrates when it reminds of a call. The switch
 * writes RemindSettings' reminder vibration, the one the smart-remind screen shows.
 */
public class CallRemindActivity extends BaseMvpActivity<RemindPresenter> {
    @BindView(R.id.vibrate_switch)
    SwitchButton mVibrateSwitch;

    @Override
    public int getLayoutId() {
        return R.layout.assist_lite_call_remind;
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
        super.onCreate(bundle);
        setTitle(R.string.watch_lite_face_intelligence_reminder);
        mVibrateSwitch.setChecked(RemindSettings.INSTANCE.isVibrateRemindEnabled());
    }

    @OnCheckedChanged
    public void onCompoundButtonSwitched(CompoundButton compoundButton, boolean checked) {
        if (compoundButton.getId() == R.id.vibrate_switch) {
            RemindSettings.INSTANCE.setVibrateRemindEnabled(checked);
        }
    }

    @Override
    public String getPageName() {
        return null;
    }
}
