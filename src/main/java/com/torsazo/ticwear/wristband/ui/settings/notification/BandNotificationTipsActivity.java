package com.torsazo.ticwear.wristband.ui.settings.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.torsazo.companion.R;

import app.core.BaseActivity;
import app.core.Strings;

/**
 * Tells the user that app messages reach the band only with notification access, and opens the
 * system page that grants it.
 */
public class BandNotificationTipsActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, BandNotificationTipsActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.band_notification_tips);
        setTitle(Strings.band_notification_title);
        findViewById(R.id.band_notification_tips_open).setOnClickListener(v -> {
            startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
            finish();
        });
    }
}
