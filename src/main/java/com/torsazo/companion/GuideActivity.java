package com.torsazo.companion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torsazo.companion.setting.CompanionSetting;

import app.core.BaseActivity3;

/**
 * The end of a first setup: tells the user the watch is set up; Start records that first setup
 * is done and opens the watch's main screen in a new task.
 */
public class GuideActivity extends BaseActivity3 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.guide_start_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CompanionSetting.setStartedFlag(getApplicationContext());
                Intent intent = new Intent(GuideActivity.this, TicwearWatchMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }
}
