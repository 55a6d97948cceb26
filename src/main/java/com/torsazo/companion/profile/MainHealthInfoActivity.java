package com.torsazo.companion.profile;

import android.os.Bundle;
import android.widget.TextView;

import com.torsazo.companion.R;
import com.torsazo.companion.view.HealthDataBindView;

import app.core.BaseActivity;
import app.core.BasePickerDialog;
import app.core.BirthdayPickerPopup;
import app.core.ClipboardUtil;
import app.core.HealthInfoPresenter;
import app.core.HeightPicker;
import app.core.HeightPickerDialog;
import app.core.PickerHost;
import app.core.RegionUtils;
import app.core.UserInfo2;
import app.core.WechatBindModel;

/**
 * The user's health information: sex, birthday, height and weight as the account holds them,
 * then the wearable section (distance unit, data sharing). initView finds the views, initData
 * binds them; subclasses add to both. A tap on the birthday or height row opens its picker.
 */
public class MainHealthInfoActivity extends BaseActivity implements PickerHost {
    public TextView mCenterTitleTv;
    public WechatBindModel wechatBindModel;

    @Override
    public int getLayoutId() {
        return R.layout.home_activity_main_health_info;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    public void initView() {
        setupToolbar(mToolbar);
        setTitle("");
        mCenterTitleTv = findViewById(R.id.home_center_title);
        mCenterTitleTv.setText(R.string.fit_title);
    }

    /** -1 binds the value the account holds. */
    public void initData() {
        wechatBindModel = new WechatBindModel();
        ((HealthDataBindView) findViewById(R.id.home_info_gender)).setTypeAndValue(1, -1);
        ((HealthDataBindView) findViewById(R.id.home_info_birthday)).setTypeAndValue(2, -1);
        ((HealthDataBindView) findViewById(R.id.home_info_height)).setTypeAndValue(4, -1);
        ((HealthDataBindView) findViewById(R.id.home_info_weight)).setTypeAndValue(3, -1);
        ((HealthDataBindView) findViewById(R.id.home_info_unit)).setTypeAndValue(8, null);
        ((HealthDataBindView) findViewById(R.id.home_info_birthday)).setRootClickListener(
                v -> new BirthdayPickerPopup(this, -1).showAtBottom(this));
        ((HealthDataBindView) findViewById(R.id.home_info_height)).setRootClickListener(v -> (RegionUtils.isUnitMetric(this)
                ? (BasePickerDialog) new HeightPickerDialog(this, -1) : new HeightPicker(this, -1)).showAtBottom(this));
    }

    @Override
    public void onValueChanged(int type, int value) {
        ((HealthDataBindView) findViewById(type == 2 ? R.id.home_info_birthday : R.id.home_info_height))
                .setTypeAndValue(type, value);
    }

    /** Keeps the picked height or birthday and sends the profile to the account server. */
    @Override
    public void onProfilePicked(UserInfo2 info) {
        if (info != null) {
            ClipboardUtil.setInfoText(info.height);
            ClipboardUtil.setExtraInfoText(info.birthday);
            ClipboardUtil.setInfoUpdated(true);
            new HealthInfoPresenter(getApplicationContext()).submit(info);
        }
    }
}
