/*
 * Shows one switch for raising the wrist to light the screen. onCreate sets the title and loads
 * the stored flag into the switch. Each toggle writes the new flag to RemindSettings and sends it
 * through sendSportTarget on ReportKeys.engine straight away. Nothing waits for a reply, and
 * nothing is rolled back.
 */
package com.torsazo.assistant.mcu.ui.settings.remind;

import android.os.Bundle;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.OnCheckedChanged;

import com.torsazo.assistant.ui.widget.switchbutton.SwitchButton;
import com.torsazo.companion.ai.R;

import app.core.EngineExtensionsKt;
import app.core.BaseMvpActivity;
import app.core.RemindPresenter;
import app.core.RemindSettings;
import app.core.ReportKeys;

public class RaiseHandBrightScreenActivity extends BaseMvpActivity<RemindPresenter> {
    @BindView(R.id.btn_switch)
    SwitchButton mSwitch;

    @Override
    public int getLayoutId(){
        return R.layout.activity_watch_lite_raise_hand_bright;
    }

    @Override
    public void onCreate(Bundle bundle){
        super.onCreate(bundle);
        // initData reads mSwitch, so the view binding must have set that field by the time this
        // runs.
        initView();
        initData();
    }

    public final void initView(){
        setTitle(R.string.watch_lite_raise_hand_bright);
    }

    public final void initData(){
        // The switch starts from the locally stored flag, not from a value read back from the
        // engine.
        mSwitch.setChecked(RemindSettings.INSTANCE.isRaiseHandBright());
    }

    @OnCheckedChanged
    public void onCompoundButtonSwitched(CompoundButton compoundButton, boolean isChecked){
        // Only btn_switch is handled. The flag is stored first and then sent, both on every
        // toggle, including one caused by setChecked when the state actually changes.
        if(compoundButton.getId() == R.id.btn_switch){
            RemindSettings.INSTANCE.setRaiseHandBright(isChecked);
            EngineExtensionsKt.sendSportTarget(ReportKeys.engine, isChecked);
        }
    }

    @Override
    public boolean hasToolbar(){
        return true;
    }

    @Override
    public RemindPresenter createPresenter(){
        return new RemindPresenter();
    }

    @Override
    public Class<RemindPresenter> getPresenterClass(){
        return RemindPresenter.class;
    }

    @Override
    public String getPageName(){
        return null;
    }

}
