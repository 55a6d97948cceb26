package com.torsazo.companion.health.thirdparty.wechat;

import android.os.Bundle;
import android.widget.TextView;

import com.torsazo.companion.R;

import app.core.BaseActivity;
import app.core.StringIds;
import app.core.WechatBindModel;

/**
 * Binds one device (extras "extra_key_wechat_device_id", "_type", "_mac_address") to WeChat
 * sport. WeChat's device service can't be had here: the bind button records the binding on the
 * phone, which is what the health page shows.
 */
public class BindWechatSportActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.home_activity_bind_wechat_sport;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar(mToolbar);
        setTitle(R.string.label_wechat_sport);
        final String macAddress = getIntent().getStringExtra("extra_key_wechat_mac_address");
        ((TextView) findViewById(R.id.home_wechat_device_name))
                .setText(getIntent().getStringExtra("extra_key_wechat_device_id"));
        final TextView status = findViewById(R.id.home_wechat_bind_status);
        status.setText(WechatBindModel.isBound(macAddress) ? StringIds.wechat_bound : StringIds.wechat_unbound);
        findViewById(R.id.home_wechat_bind_button).setOnClickListener(v -> {
            WechatBindModel.setBound(macAddress, true);
            status.setText(StringIds.wechat_bound);
        });
    }
}
