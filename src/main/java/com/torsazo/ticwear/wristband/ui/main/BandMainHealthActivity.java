package com.torsazo.ticwear.wristband.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torsazo.companion.R;
import com.torsazo.health.companion.HealthCenterActivity;

import app.core.BandFragment;

/**
 * Main page of a paired band, picked by its MAC address: the band's card (name, connection,
 * battery and setting entries) and the entry to its health data. Declared singleTop, so the
 * card's own health link doesn't stack a second copy.
 */
public class BandMainHealthActivity extends AppCompatActivity {
    public static final String EXTRA_MAC_ADDRESS = "mac_address";
    private static final String TAG_CARD = "band_card";

    public String macAddress;

    public static void start(Context context, String macAddress) {
        Intent intent = new Intent(context, BandMainHealthActivity.class);
        intent.putExtra(EXTRA_MAC_ADDRESS, macAddress);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        macAddress = getIntent().getStringExtra(EXTRA_MAC_ADDRESS);
        // Without a band there is nothing to show.
        if (TextUtils.isEmpty(macAddress)) {
            finish();
            return;
        }
        setContentView(R.layout.common_d_band_main_health);
        Toolbar toolbar = findViewById(R.id.common_d_toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.common_d_band_health_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (getSupportFragmentManager().findFragmentByTag(TAG_CARD) == null) {
            BandFragment card = new BandFragment();
            Bundle args = new Bundle();
            args.putString(EXTRA_MAC_ADDRESS, macAddress);
            card.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.common_d_band_card, card, TAG_CARD)
                    .commit();
        }
        findViewById(R.id.common_d_band_health_entry).setOnClickListener(v -> openHealthData());
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void openHealthData() {
        Intent intent = new Intent(this, HealthCenterActivity.class);
        intent.putExtra("source", "band");
        startActivity(intent);
    }
}
